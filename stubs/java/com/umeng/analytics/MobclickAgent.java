// A stand-in for Umeng analytics' com.umeng.analytics.MobclickAgent, here because Umeng isn't served.
// Nothing is sent anywhere; it only keeps the name of the screen last resumed.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    private static volatile String resumed;

    private MobclickAgent() {
    }

    public static void onResume(Context context) {
        resumed = context.getClass().getName();
    }

    public static void onPause(Context context) {
        resumed = null;
    }
}
