/*
 * Reads and writes a few login and version values in one private SharedPreferences file, opened
 * anew on each call from the context NetworkUtils holds. Writes use apply, so they are queued to
 * disk without blocking the caller, and a read right after still sees the new value. Missing
 * strings read as an empty string and missing numbers as 0.
 */
package com.t139.rrz.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.lidroid.xutils.util.NetworkUtils;

// Login and version settings, on the app context that MainApplication stores
public class PreferenceManager {

    private static final String NAME = "rrz_settings";
    private static final String KEY_USER_NAME = "userName";
    private static final String KEY_PASSWORD = "password";
    private static final String KEY_AUTO_LOGIN = "isAutoLogin";
    private static final String KEY_LOGIN_TYPE = "loginType";
    private static final String KEY_VERSION_CODE = "versionCode";

    /**
     * NetworkUtils.getContext() must be set before any call here. The file name is fixed, so every
     * method works on the same store.
     */
    private static SharedPreferences prefs() {
        return NetworkUtils.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getUserName() {
        return prefs().getString(KEY_USER_NAME, "");
    }

    public static void setUserName(String userName) {
        prefs().edit().putString(KEY_USER_NAME, userName).apply();
    }

    public static String getPassword() {
        String password = prefs().getString(KEY_PASSWORD, "");
        return password == null ? "" : password;
    }

    public static void setPassword(String password) {
        prefs().edit().putString(KEY_PASSWORD, password).apply();
    }

    public static void putIsAutoLogin(boolean autoLogin) {
        prefs().edit().putBoolean(KEY_AUTO_LOGIN, autoLogin).apply();
    }

    public static int getLoginType() {
        return prefs().getInt(KEY_LOGIN_TYPE, 0);
    }

    public static int getVersionCode() {
        return prefs().getInt(KEY_VERSION_CODE, 0);
    }

    public static void setVersionCode(int versionCode) {
        prefs().edit().putInt(KEY_VERSION_CODE, versionCode).apply();
    }
}
