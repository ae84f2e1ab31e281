package com.lidroid.xutils.util;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * Holds the application context for the helpers called without one (getContext()), and the
 * current activity. MainApplication and the base activities fill it.
 */
public class NetworkUtils {

    private static Context context;
    private static WeakReference<Activity> currentActivity;

    public static void onInitActivity(Activity activity) {
        currentActivity = new WeakReference<Activity>(activity);
    }

    public static void onInitContext(Context c) {
        if (c != null) {
            context = c.getApplicationContext() == null ? c : c.getApplicationContext();
        }
    }

    /** The application context, or null before MainApplication.onCreate. */
    public static Context getContext() {
        return context;
    }
}
