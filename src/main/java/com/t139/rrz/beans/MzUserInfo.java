/*
 * Holds strings isbd and imgurl, ints dongjie and isfirst, float shengyu, and txmoney as a list of
 * strings, all with getters only.
 */
package com.t139.rrz.beans;

import java.util.List;

/**
 * Withdrawal pre-check: WeChat binding, today's withdrawal, first-withdrawal flag, balance and amounts.
 */
public class MzUserInfo {
    private String isbd;
    private int dongjie;
    private int isfirst;
    private float shengyu;
    /**
     * Each amount is text that must be parsed before numeric use, and the list is null when unset.
     */
    private List<String> txmoney;
    private String imgurl;

    public String getIsbd() {
        return isbd;
    }

    public int getDongjie() {
        return dongjie;
    }

    public int getIsfirst() {
        return isfirst;
    }

    public float getShengyu() {
        return shengyu;
    }

    public List<String> getTxmoney() {
        return txmoney;
    }

    public String getImgurl() {
        return imgurl;
    }
}
