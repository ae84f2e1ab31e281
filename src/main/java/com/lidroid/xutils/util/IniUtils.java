package com.lidroid.xutils.util;

import android.content.Context;

import java.io.File;

/** The app's ini file in its files dir. */
public class IniUtils {

    /** Creates packageName.ini if it is missing. Never throws. */
    public static void createFile(String packageName) {
        Context context = NetworkUtils.getContext();
        if (context == null || packageName == null) {
            return;
        }
        try {
            File file = new File(context.getFilesDir(), packageName + ".ini");
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (Exception e) {
            // nothing reads it yet
        }
    }
}
