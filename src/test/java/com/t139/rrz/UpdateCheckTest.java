/*
 * Checks MainActivity's update prompt by lowering the installed package's version below the one
 * StandIn publishes, accepting the dialog and reading the download intent it starts.
 */
package com.t139.rrz;

import static com.t139.standin.StartApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.t139.standin.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The main screen offers the version the server publishes when it is newer than the installed one. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    @Test
    public void newerVersionIsOfferedAndUpdateOpensTheApk() throws Exception {
        StandIn.start();
        // an older build is installed than the one the server publishes (seed.json: 1, "1.0")
        PackageInfo installed = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        // Changing Robolectric's mutable PackageInfo changes the version the app reads for itself;
        // versionCode 0 is below the published 1.
        installed.versionCode = 0;
        installed.versionName = "0.9";

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The version check answers asynchronously, so the dialog is awaited before its message is
        // read.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本 1.0，是否立即更新？", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the button's click handling, so the ACTION_VIEW intent is
        // recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent download = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://app.example/apkup/mz.apk", download.getDataString());
    }
}
