package com.t139.rrz.beans;

/**
 * Article category. selected is a UI flag, not part of the JSON.
 */
public class ClassifiedBean {
    private String cata;
    private String cid;
    private transient boolean selected;

    public ClassifiedBean() {
    }

    public ClassifiedBean(String cata, String cid) {
        this.cata = cata;
        this.cid = cid;
    }

    public String getCata() {
        return cata;
    }

    public String getCid() {
        return cid;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
