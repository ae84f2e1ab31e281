/*
 * Carries six string fields, read through getters only; being Serializable, it can be put in an
 * Intent or Bundle.
 */
package com.t139.rrz.beans;

import java.io.Serializable;

/**
 * Dividends, apprentice count and share texts of the invitation; passed as an intent extra.
 */
public class FhBean implements Serializable {
    /**
     * Changing this id makes copies serialized earlier fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    private String ljfh;
    private String hynum;
    private String linkurl;
    private String share_one;
    private String share_one_desc;
    private String share_img;

    public String getLjfh() {
        return ljfh;
    }

    public String getHynum() {
        return hynum;
    }

    public String getLinkurl() {
        return linkurl;
    }

    public String getShare_one() {
        return share_one;
    }

    public String getShare_one_desc() {
        return share_one_desc;
    }

    public String getShare_img() {
        return share_img;
    }
}
