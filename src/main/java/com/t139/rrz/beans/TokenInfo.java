/*
 * Holds the access_token, openid and unionid strings from a WeChat token reply, read through
 * getters only.
 */
package com.t139.rrz.beans;

/**
 * WeChat OAuth token reply.
 */
public class TokenInfo {
    private String access_token;
    private String openid;
    private String unionid;

    public String getAccess_token() {
        return access_token;
    }

    public String getOpenid() {
        return openid;
    }

    public String getUnionid() {
        return unionid;
    }
}
