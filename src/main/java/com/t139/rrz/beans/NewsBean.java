/*
 * Describes a Serializable item with string id, title, pic, linkUrl, fee and news_time, plus an
 * int type. Most fields have setters, so code can build or edit items locally as well as read
 * them.
 */
package com.t139.rrz.beans;

import java.io.Serializable;

/**
 * Article or activity item; passed between screens as an intent extra.
 */
public class NewsBean implements Serializable {
    /**
     * Changing this id makes copies serialized earlier fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String title;
    private String pic;
    private String linkUrl;
    private String fee;
    /**
     * news_time has a getter but no setter, so an item built locally keeps it null.
     */
    private String news_time;
    private int type;
    /**
     * wz has a setter but no getter in this class.
     */
    private String wz;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public String getNews_time() {
        return news_time;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setWz(String wz) {
        this.wz = wz;
    }
}
