/*
 * Checks the invite tab's two picture features for account 13800000032 against the StandIn server.
 * The setup logs in and moves the pager to page 2. One test opens the gift-code poster, shares it
 * to a chat, and saves it, comparing the file byte for byte with the server's poster image; it
 * then checks that the save fails with the server stopped. The other opens the show-income screen,
 * checks the custom-amount bounds and a failed submit, then shares to Moments and asks the server
 * whether the day's reward was recorded.
 */
package com.t139.rrz;

import static com.t139.rrz.fragments.InviteShareTest.sharedAfter;
import static com.t139.standin.StartApp.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.t139.mz.R;
import com.t139.rrz.utils.BitmapHelp;
import com.t139.standin.StandIn;
import com.t139.standin.StartApp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

/** The invite tab's pictures for 小王 (13800000032): the gift-code poster and showing off income. */
@RunWith(RobolectricTestRunner.class)
public class InvitePicturesTest {

    /**
     * The invite link for this account, carrying its gift code; both shared texts must end with
     * it.
     */
    private static final String LINK = "http://api.newsapp.example/xlm78/reg.html?code=WA32XY";
    private MainActivity main;

    @Before
    public void openInviteTab() throws Exception {
        StandIn.start();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LoginActivityTest.logIn("13800000032");
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(2);
    }

    @After
    public void logOut() {
        MainApplication.userinfo = null;
    }

    @Test
    public void thePosterIsSharedToAChatAndSavedAsAFile() throws Exception {
        // Opens a dialog whose gift-code button starts the poster screen.
        main.findViewById(R.id.three_rl).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.gift_code_but).performClick();
        Activity poster = StartApp.next(main, 10000);
        assertTrue(poster instanceof GiftStActivity);
        // The poster is treated as loaded once its save button becomes clickable.
        waitFor(() -> poster.findViewById(R.id.saveloc).isClickable());

        poster.findViewById(R.id.fxst).performClick();
        // The share choices appear in a popup window, found through the application shadow.
        // sharedAfter is handed the chat button and yields the SendMessageToWX.Req that followed.
        SendMessageToWX.Req req = sharedAfter(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.dialog_share_selector_iv_wechat));
        // WXSceneSession is a single chat, as opposed to Moments below.
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("下载明赚填写礼包码WA32XY领红包 " + LINK, req.message.description);
        assertTrue(((WXImageObject) req.message.mediaObject).imageData.length > 0);

        // Any earlier file is removed so the byte comparison reads this save only.
        File saved = new File(BitmapHelp.getCache(), "mzposter.png");
        saved.delete();
        poster.findViewById(R.id.saveloc).performClick();
        waitFor(() -> ShadowToast.showedToast("保存成功，图片将保存于sd\\mz\\目录下"));
        // The saved bytes must equal the poster image served for uid 10032.
        try (InputStream in = new URL("http://api.newsapp.example/img/poster10032.png").openStream()) {
            assertArrayEquals(in.readAllBytes(), Files.readAllBytes(saved.toPath()));
        }
        // with the server down the save fails and says so
        StandIn.stop();
        // With the server stopped, the same save must report failure.
        poster.findViewById(R.id.saveloc).performClick();
        waitFor(() -> ShadowToast.showedToast("保存失败，请检查sd卡是否存在或稍后重试"));
        StandIn.start();
    }

    @Test
    public void theRealIncomeIsPostedToMomentsForPointsAndACustomAmountIsBounded() throws Exception {
        main.findViewById(R.id.ssr).performClick();
        Activity ssr = StartApp.next(main, 10000);
        assertTrue(ssr instanceof SsrActivity);

        ssr.findViewById(R.id.custom_ssr).performClick();
        Dialog custom = ShadowDialog.getLatestDialog();
        ((EditText) custom.findViewById(R.id.custom_ssr_num)).setText("9000");
        // 9000 is above the 8000 limit, so it is refused with a toast and the dialog stays open.
        custom.findViewById(R.id.right_btn).performClick();
        assertEquals("自定义金额范围为100~8000", ShadowToast.getTextOfLatestToast());
        assertTrue(custom.isShowing());
        // with the server down an accepted amount fails, and the spinner goes with the message
        StandIn.stop();
        ((EditText) custom.findViewById(R.id.custom_ssr_num)).setText("500");
        // 500 is within 100 to 8000, so it is sent to the server, which is down.
        custom.findViewById(R.id.right_btn).performClick();
        waitFor(() -> ShadowToast.showedToast("数据提交失败，请稍后重试"));
        StandIn.start();
        // The latest dialog is taken to be the spinner shown for the submit, and it must close
        // after the failure.
        Dialog spinner = ShadowDialog.getLatestDialog();
        waitFor(() -> !spinner.isShowing());

        SendMessageToWX.Req req = sharedAfter(ssr.findViewById(R.id.do_ssr_btn));
        // WXSceneTimeline is Moments.
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertEquals("我在明赚看资讯挣到钱了！通过链接下载明赚，我带你一起玩：" + LINK, req.message.description);
        assertTrue(((WXImageObject) req.message.mediaObject).imageData.length > 0);
        // the server gave the day's reward
        assertTrue(NewsActivityTest.ask("jf_list", "10032").contains("晒收入"));
    }
}
