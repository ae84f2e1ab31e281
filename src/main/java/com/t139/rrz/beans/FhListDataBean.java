/*
 * One row of six string fields with getters only. Every field stays null until filled from
 * outside, and money is text, so it needs parsing before arithmetic.
 */
package com.t139.rrz.beans;

/**
 * One apprentice's dividend row.
 */
public class FhListDataBean {
    private String headimgurl;
    private String nickname;
    private String regtime;
    private String money;
    private String tdlv;
    private String jh;

    public String getHeadimgurl() {
        return headimgurl;
    }

    public String getNickname() {
        return nickname;
    }

    public String getRegtime() {
        return regtime;
    }

    public String getMoney() {
        return money;
    }

    public String getTdlv() {
        return tdlv;
    }

    public String getJh() {
        return jh;
    }
}
