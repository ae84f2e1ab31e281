/*
 * Holds session state that every screen shares, in static fields, and sets up process-wide
 * services in onCreate. onCreate hands this Application to NetworkUtils and installs the crash
 * handler, so both are ready before any activity uses them.
 */
package com.t139.rrz;

import android.app.Application;

import com.lidroid.xutils.util.NetworkUtils;
import com.t139.mz.R;
import com.t139.rrz.beans.MzUserInfo;
import com.t139.rrz.beans.TokenInfo;
import com.t139.rrz.beans.UserInfo;
import com.t139.rrz.beans.WxUserInfo;
import com.t139.rrz.exception.CrashHandler;

public class MainApplication extends Application {

    // the logged-in user, null when logged out
    public static UserInfo userinfo;
    // 0 when logged out
    public static int loginType;
    // title bar backgrounds, indexed by login type
    public static int[] typeColors = {R.color.app_blue};
    /**
     * These statics last only as long as the process, and nothing here saves them; WelcomeActivity
     * shows userinfo being refilled from ACache.
     */
    public static int shareMode;
    public static MzUserInfo txUserInfo;
    public static TokenInfo s_TokenInfo;
    public static WxUserInfo s_WxUserInfo;

    @Override
    public void onCreate() {
        super.onCreate();
        NetworkUtils.onInitContext(this);
        CrashHandler.getInstance().init(this);
    }
}
