/*
 * One row of five strings with getters only. td_num and yxl are text, so sorting by them needs
 * numeric parsing, since "10" sorts before "9" as a string.
 */
package com.t139.rrz.beans;

/**
 * One ranking row.
 */
public class RankListDataBean {
    private String headimgurl;
    private String nickname;
    private String td_num;
    private String id;
    private String yxl;

    public String getHeadimgurl() {
        return headimgurl;
    }

    public String getNickname() {
        return nickname;
    }

    public String getTd_num() {
        return td_num;
    }

    public String getId() {
        return id;
    }

    public String getYxl() {
        return yxl;
    }
}
