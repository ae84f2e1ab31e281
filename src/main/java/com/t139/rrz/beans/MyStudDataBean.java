/*
 * One row of seven string fields with getters only; every field stays null until filled from
 * outside.
 */
package com.t139.rrz.beans;

/**
 * One apprentice.
 */
public class MyStudDataBean {
    private String id;
    private String headimgurl;
    private String nickname;
    private String tdlv;
    /**
     * dlstatus, ishx and jh are strings, so any check on them compares text rather than numbers.
     */
    private String dlstatus;
    private String ishx;
    private String jh;

    public String getId() {
        return id;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public String getNickname() {
        return nickname;
    }

    public String getTdlv() {
        return tdlv;
    }

    public String getDlstatus() {
        return dlstatus;
    }

    public String getIshx() {
        return ishx;
    }

    public String getJh() {
        return jh;
    }
}
