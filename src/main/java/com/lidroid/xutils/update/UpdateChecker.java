/*
 * Sends one GET to checkUrl and compares the reply's versionCode with the installed one from
 * AppInfoUtils. A higher code brings up a yes/no dialog: yes hands the apk url to an ACTION_VIEW
 * intent, and no only dismisses the dialog.
 */
package com.lidroid.xutils.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.AppInfoUtils;
import com.t139.mz.R;

import org.json.JSONObject;

/**
 * Asks the server for the latest version and offers it when it is newer than the installed one.
 * checkUrl answers a GET with JSON
 * {"versionCode":N,"versionName":"1.2","url":"http://.../app.apk"}; "update" opens url (the
 * system downloads the apk). Any failure is silent.
 */
public class UpdateChecker {

    public static void checkForDialog(final Activity activity, String checkUrl) {
        new HttpUtils().send(HttpRequest.HttpMethod.GET, checkUrl, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    // optInt yields 0 for a missing or non-numeric versionCode, which is never
                    // greater than an installed code of 0 or more. Example: a reply of 12 against
                    // an installed 11 shows the dialog; 11 against 11 does not.
                    if (json.optInt("versionCode") > AppInfoUtils.getVersionCode()) {
                        // getString throws when url is absent, which lands in the catch, so no
                        // dialog appears; a missing versionName becomes an empty string.
                        showDialog(activity, json.optString("versionName"), json.getString("url"));
                    }
                } catch (Exception e) {
                    // no update offered
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
            }
        });
    }

    private static void showDialog(final Activity activity, String versionName, final String apkUrl) {
        // The reply can arrive after the user has left the screen, so no dialog is built for an
        // activity that is already finishing.
        if (activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(activity.getString(R.string.newUpdateAvailable, versionName))
                .setPositiveButton(R.string.dialogPositiveButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(apkUrl)));
                        } catch (Exception e) {
                            // no app can open it
                        }
                    }
                })
                .setNegativeButton(R.string.dialogNegativeButton, null)
                .show();
    }
}
