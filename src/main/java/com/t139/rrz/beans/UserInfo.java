/*
 * Adds the user's fields to BaseResponse, and because BaseResponse is Serializable, the whole
 * object, including the inherited status and msg, can be stored in ACache. Setters exist for
 * q_tel, headImg, nickName, sx_id, lv and sex. uid, token and is_at have no setters, so they are
 * read-only here.
 */
package com.t139.rrz.beans;

import java.io.Serializable;

/**
 * The logged-in user. Cached in ACache, so it is Serializable.
 */
public class UserInfo extends BaseResponse implements Serializable {
    /**
     * Changing this id makes copies serialized earlier fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    private String uid;
    private String token;
    private String q_tel;
    /**
     * The int fields is_at, lv and sex read as 0 when unset, so 0 cannot be told apart from a
     * missing value.
     */
    private int is_at;
    private String headImg;
    private String nickName;
    private String sx_id;
    private int lv;
    private int sex;

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public String getQ_tel() {
        return q_tel;
    }

    /**
     * Setters change only this instance; when it is the object MainApplication.userinfo points to,
     * the change shows wherever that static is read.
     */
    public void setQ_tel(String q_tel) {
        this.q_tel = q_tel;
    }

    public int getIs_at() {
        return is_at;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getSx_id() {
        return sx_id;
    }

    public void setSx_id(String sx_id) {
        this.sx_id = sx_id;
    }

    public int getLv() {
        return lv;
    }

    public void setLv(int lv) {
        this.lv = lv;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }
}
