/*
 * Both getters share packageInfo(), which needs NetworkUtils to already hold a context;
 * UpdateChecker compares the 0 fallback like any real version code.
 */
package com.lidroid.xutils.util;

import android.content.Context;
import android.content.pm.PackageInfo;

/** The installed app's version, read from the PackageManager; 0 / "" when it can't be read. */
public class AppInfoUtils {

    public static int getVersionCode() {
        PackageInfo info = packageInfo();
        return info == null ? 0 : info.versionCode;
    }

    public static String getAppVersionName() {
        PackageInfo info = packageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    private static PackageInfo packageInfo() {
        Context context = NetworkUtils.getContext();
        if (context == null) {
            return null;
        }
        try {
            // Flags 0 asks for the basic PackageInfo only; an unknown package name or a failing
            // package manager returns null through the catch.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }
}
