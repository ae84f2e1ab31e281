package com.t139.rrz.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.google.gson.Gson;
import com.t139.rrz.beans.SxModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;

public class Util {

    // file in the app's files dir holding the inviter as JSON, e.g. {"sx":"123"}
    private static final String SX_FILE = "sx.json";

    // the manifest's UMENG_CHANNEL, "" if none
    public static String getChannelCode(Context ctx) {
        try {
            ApplicationInfo info = ctx.getPackageManager()
                    .getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            Object channel = info.metaData == null ? null : info.metaData.get("UMENG_CHANNEL");
            return channel == null ? "" : channel.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    // the inviter read from the local file, null if absent or unreadable
    public static SxModel getFileContent(Context ctx) {
        File file = new File(ctx.getFilesDir(), SX_FILE);
        if (!file.isFile()) {
            return null;
        }
        try (Reader reader = new InputStreamReader(new FileInputStream(file), "UTF-8")) {
            return new Gson().fromJson(reader, SxModel.class);
        } catch (Exception e) {
            return null;
        }
    }
}
