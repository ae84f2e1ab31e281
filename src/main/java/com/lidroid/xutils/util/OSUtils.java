package com.lidroid.xutils.util;

import android.content.res.Resources;

public class OSUtils {

    /** Screen width in px; needs no app context, so it works before onInitContext. */
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
