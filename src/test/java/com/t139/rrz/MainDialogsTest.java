/*
 * Drives MainActivity under Robolectric against the StandIn server to check the dialog it shows
 * once a user is logged in. A new user gets the gift-code dialog, and any other user gets the
 * festival banner dialog. Each test starts StandIn, logs a user in with LoginActivityTest.logIn,
 * builds MainActivity, finds the dialog through ShadowDialog and clicks its views. Results are
 * read back from toasts, from started activities and from the server itself through
 * NewsActivityTest.ask. festival narrows the shown dialogs down to the one belonging to a given
 * MainActivity.
 */
package com.t139.rrz;

import static com.t139.rrz.LoginActivityTest.logIn;
import static com.t139.rrz.NewsActivityTest.ask;
import static com.t139.rrz.fragments.InviteShareTest.sharedAfter;
import static com.t139.standin.StartApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.t139.mz.R;
import com.t139.rrz.beans.NewsBean;
import com.t139.standin.StandIn;
import com.t139.standin.StartApp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** What MainActivity offers a logged-in user on opening: the new-user gift, else the festival banners. */
@RunWith(RobolectricTestRunner.class)
public class MainDialogsTest {

    /**
     * MainApplication.userinfo is static, so without this the next test would start with this
     * test's user still logged in.
     */
    @After
    public void logOut() {
        MainApplication.userinfo = null;
    }

    @Test
    public void theNewUserGiftWantsSixLettersAndTheServerPaysTheGiftAndBindsTheMaster() throws Exception {
        StandIn.start();
        logIn("13800000021");   // a new user: is_at 1
        Robolectric.buildActivity(MainActivity.class).setup();
        // Takes the newest dialog as the gift dialog, which relies on setup having shown it before
        // returning.
        Dialog gift = ShadowDialog.getLatestDialog();
        EditText code = gift.findViewById(R.id.gift_code_edit);
        Button take = gift.findViewById(R.id.gift_code_submit);

        // Five letters are one short of the six the code wants, so the screen answers with a toast
        // and the test reads it right after the click without waiting.
        code.setText("GF22K");
        take.performClick();
        assertEquals("请输入正确的礼包码", ShadowToast.getTextOfLatestToast());

        code.setText("GF22KM");   // 10022's gift code
        take.performClick();
        // The label turns to 已领取 only after the server's answer comes back, so the test polls
        // instead of asserting at once.
        waitFor(() -> "已领取".contentEquals(take.getText()));
        assertEquals("领取成功，获得新手红包0.30元", ShadowToast.getTextOfLatestToast());
        // Confirms the server side: the new user's shengyu reads 0.30 and the code owner, 10022,
        // now has tdnum 1.
        assertTrue(ask("newmyjiemian", "10021").contains("\"shengyu\":\"0.30\""));
        assertTrue(ask("newmyjiemian", "10022").contains("\"tdnum\":\"1\""));
    }

    @Test
    public void aGiftCodeThatCouldNotBeSentCanBeSentAgain() throws Exception {
        StandIn.start();
        logIn("13800000091");   // a new user: is_at 1
        Robolectric.buildActivity(MainActivity.class).setup();
        Dialog gift = ShadowDialog.getLatestDialog();
        Button take = gift.findViewById(R.id.gift_code_submit);
        ((EditText) gift.findViewById(R.id.gift_code_edit)).setText("GF22KM");

        // With StandIn stopped the request fails, and the test waits for the label to return to
        // 领取礼包. The server is restarted before the assertion so that it runs again even if the
        // assertion fails.
        StandIn.stop();
        take.performClick();
        waitFor(() -> "领取礼包".contentEquals(take.getText()));
        StandIn.start();
        // A failed send must leave the button clickable so the same code can be sent again.
        assertTrue(take.isClickable());
    }

    @Test
    public void theFestivalShownAgainForTheNextUserLinksToThatUser() throws Exception {
        StandIn.start();
        logIn("13800000023");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog first = festival(main);
        // Banner pages are added to the ViewPager asynchronously, so the test waits for them
        // before closing the first dialog.
        waitFor(() -> ((ViewPager) first.findViewById(R.id.festival_viewpager)).getChildCount() > 0);
        first.findViewById(R.id.close_img).performClick();

        logIn("13800000093");   // 4097 shows the festival again
        // The same MainActivity is reused after the second login, so the lookup must find the
        // dialog shown anew on this screen.
        ViewPager banners = festival(main).findViewById(R.id.festival_viewpager);
        waitFor(() -> banners.getChildCount() > 0);
        banners.getChildAt(0).performClick();
        // StartApp.next returns the activity the banner click started, waiting with the given
        // limit.
        Activity page = StartApp.next(main, 10000);
        // The link ends in 10093, the second user's id, not 10023, which shows the banner link is
        // built for whoever is logged in now.
        assertEquals("http://api.newsapp.example/xlm78/hd/9001-10093.html",
                ((NewsBean) page.getIntent().getSerializableExtra("newsbean")).getLinkUrl());
    }

    @Test
    public void aFestivalBannerOpensTheActivityPageWhichSharesTheUsersLinkToWeChat() throws Exception {
        StandIn.start();
        logIn("13800000023");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager banners = festival(main).findViewById(R.id.festival_viewpager);
        waitFor(() -> banners.getChildCount() > 0);
        banners.getChildAt(0).performClick();
        Activity festival = StartApp.next(main, 10000);
        assertTrue(festival instanceof FestivalActivity);

        festival.findViewById(R.id.share_btn).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // sharedAfter clicks the WeChat icon in the popup and returns the request that was handed
        // to WeChat.
        SendMessageToWX.Req req = sharedAfter(popup.getContentView().findViewById(R.id.dialog_share_selector_iv_wechat));
        assertEquals("五一活动：分享翻倍赚", req.message.title);
        assertEquals("http://api.newsapp.example/xlm78/hd/9001-10023.html", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        // WXSceneSession means the share goes to a chat session rather than to the timeline.
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);

        // With no QQ package installed, the first tap only shows the toast.
        qqRow(festival).performClick();
        waitFor(() -> "您没有安装qq客户端".equals(ShadowToast.getTextOfLatestToast()));
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        // Registers the QQ package with the shadow package manager so that the next tap takes the
        // installed path.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
        // Drops any activity starts still queued, so the next one read is the QQ intent.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        qqRow(festival).performClick();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mobileqq", sent.getPackage());
        // The text sent to QQ is the title, a newline, then the user's link.
        assertEquals("五一活动：分享翻倍赚\nhttp://api.newsapp.example/xlm78/hd/9001-10023.html",
                sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** The share sheet's QQ好友 row, opened anew from the page's share button. */
    private static View qqRow(Activity page) {
        // A fresh popup is opened on each call, and getLatestPopupWindow returns that newest one.
        page.findViewById(R.id.share_btn).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.dialog_share_selector_iv_qq);
    }

    /** This main screen's showing festival dialog; a screen of an earlier test may still show one late. */
    static Dialog festival(MainActivity main) throws InterruptedException {
        // A one-element array lets the lambda hand its result out.
        Dialog[] found = new Dialog[1];
        waitFor(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                // A match must be showing, must hold a festival ViewPager, and must have this very
                // activity as its base context. The dialog's own context is a wrapper, which is
                // why it is unwrapped. When several match, the last one wins.
                if (d.isShowing() && d.findViewById(R.id.festival_viewpager) != null && ((ContextWrapper) d.getContext()).getBaseContext() == main) {
                    found[0] = d;
                }
            }
            // The loop keeps polling until a matching dialog has been seen.
            return found[0] != null;
        });
        return found[0];
    }
}
