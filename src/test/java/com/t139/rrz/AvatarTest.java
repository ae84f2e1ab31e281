/*
 * Drives the avatar change from Settings end to end against the StandIn server. The setup logs in,
 * opens Settings over the main activity and clicks the change-head view, which leaves the
 * picture-source dialog open for each test. The camera test answers the capture and crop intents
 * by hand through Robolectric's activity shadow. It then waits for the upload toast and for tab
 * 3's image to reload, and reads the stored picture back from the server to check its size. The
 * gallery test stops at the crop request, checking that the picked Uri is what gets cropped.
 */
package com.t139.rrz;

import static com.t139.rrz.LoginActivityTest.logIn;
import static com.t139.standin.StartApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.Request;
import com.t139.mz.R;
import com.t139.standin.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;

/** Changing the picture from Settings (tab 3): camera or gallery, then the crop, then the upload. */
@RunWith(RobolectricTestRunner.class)
public class AvatarTest {

    /**
     * Settings is opened from this activity, and tab 3's head image is read from it.
     */
    private MainActivity main;
    private SettingActivity settings;

    @Before
    public void openSettings() throws Exception {
        // The server has to be up before the main activity is built and before logIn, which waits
        // on the server's login reply.
        StandIn.start();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        logIn("13800000018");
        settings = SettingActivityTest.openSettings(main).get();
        // Leaves the picture-source dialog showing; both tests reach its buttons through
        // ShadowDialog.getLatestDialog().
        settings.findViewById(R.id.changehead).performClick();
    }

    @After
    public void logOut() {
        // userinfo is static on MainApplication, so clearing it keeps this user from carrying into
        // the next test in the same process.
        MainApplication.userinfo = null;
    }

    @Test
    public void cameraPhotoIsCroppedUploadedAndShownOnTabThree() throws Exception {
        ImageView head = main.findViewById(R.id.frag_tab_i_sdv_head);
        // The view's tag holds the Glide Request. Waiting for it to complete makes oldPicture the
        // loaded picture, so the later inequality shows a new picture arrived.
        waitFor(() -> ((Request) head.getTag()).isComplete());
        Drawable oldPicture = head.getDrawable();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_for_getpic_btn_camera).performClick();
        // Robolectric records started activities instead of running them; the next one recorded
        // must be the camera capture.
        Intent camera = shadowOf(settings).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera result carries no data. The photo is expected at the EXTRA_OUTPUT Uri on the
        // capture intent, and the crop assertion below checks that this Uri is what gets cropped.
        shadowOf(settings).receiveResult(camera, Activity.RESULT_OK, null);

        Intent crop = shadowOf(settings).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), crop.getData());
        // The 300 by 300 crop result goes in the "data" extra. The same 300s are asserted on the
        // server's copy at the end, so the upload must keep the cropped size.
        Bitmap cropped = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        shadowOf(settings).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));

        // The upload finishes off the main thread, so the success toast is waited for rather than
        // read at once.
        waitFor(() -> "头像上传成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(MainApplication.userinfo.getHeadImg(), SettingActivityTest.saved().getHeadImg());
        // tab 3 (message 4098) loads the new picture, which the server keeps
        waitFor(() -> head.getDrawable() != oldPicture && ((Request) head.getTag()).isComplete());
        // Tab 3's phone line shows "ID:" followed by this account's uid, 10018.
        assertEquals("ID:10018", ((TextView) main.findViewById(R.id.frag_tab_i_tv_phone)).getText().toString());
        // Reading the head URL over HTTP checks what the server stored, not what the app cached.
        try (InputStream in = new URL(MainApplication.userinfo.getHeadImg()).openStream()) {
            Bitmap kept = BitmapFactory.decodeStream(in);
            assertEquals(300, kept.getWidth());
            assertEquals(300, kept.getHeight());
        }
    }

    @Test
    public void galleryPictureGoesToTheCrop() {
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_for_getpic_btn_photos).performClick();
        Intent pick = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Any content Uri serves here; the crop must receive it unchanged as its data.
        Uri picture = Uri.parse("content://media/external/images/media/7");
        shadowOf(settings).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));

        Intent crop = shadowOf(settings).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(picture, crop.getData());
    }
}
