/*
 * Holds the WeChat OAuth and user-info endpoint templates and the app's own login endpoints, each
 * built once at class load from BASE_URL and ConstDef values.
 */
package com.t139.rrz.http;

import com.t139.rrz.utils.ConstDef;

// 网络接口常量表
public class UrlConstDef {
    /**
     * The literal CODE, ACCESS_TOKEN and OPENID tokens are left in these strings; nothing here
     * fills them in.
     */
    public static String OAUTH_URL = "https://api.weixin.qq.com/sns/oauth2/access_token?appid="
            + ConstDef.APP_ID
            + "&secret="
            + ConstDef.SECRET
            + "&code=CODE&grant_type=authorization_code";

    public static String USERINFO_URL = "https://api.weixin.qq.com/sns/userinfo?access_token=ACCESS_TOKEN&openid=OPENID&lang=zh_CN";


    public static String BASE_URL = "https://api.service.example/app/api.php?";

    /**
     * 用户微信登录
     */
    public static String wx_login = BASE_URL + "ac=weixinLogin";

    /**
     * 用户微信重新登录
     */
    public static String wx_relogin = BASE_URL + "ac=weixinedit";

}
