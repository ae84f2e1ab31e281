package com.t139.rrz.beans;

import java.util.List;

/**
 * WeChat user info; sent as JSON to the server together with the token's unionid.
 */
public class WxUserInfo {
    private String openid;
    private String nickname;
    private int sex;
    private String language;
    private String city;
    private String province;
    private String country;
    private String headimgurl;
    private List<String> privilege;
    private String unionid;

    public String getOpenid() {
        return openid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }
}
