package com.t139.rrz.fragments;

import static com.t139.rrz.ApprenticeTest.text;
import static com.t139.standin.StartApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.t139.mz.R;
import com.t139.mz.wxapi.WXEntryActivity;
import com.t139.mz.wxapi.WxLoginTest;
import com.t139.rrz.InviteChoseActivity;
import com.t139.rrz.LoginActivityTest;
import com.t139.rrz.MainActivity;
import com.t139.rrz.MainApplication;
import com.t139.standin.StandIn;
import com.t139.standin.StartApp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.StandInWeChat;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URL;

/** The invite tab's summary and its invite-link shares, for 老陈 (13800000034), master of 小冯 and 小褚. */
@RunWith(RobolectricTestRunner.class)
public class InviteShareTest {

    /**
     * The invite link the server builds from this account's code; both link shares must carry
     * exactly this value.
     */
    private static final String LINK = "http://api.newsapp.example/xlm78/reg.html?code=CH34EF";
    private MainActivity main;

    @Before
    public void openInviteTab() throws Exception {
        StandIn.start();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LoginActivityTest.logIn("13800000034");
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(2);
        // Waiting for the apprentice count makes sure the invite data has loaded before any test
        // taps.
        waitFor(() -> "2".equals(text(main, R.id.wdtd_num)));
    }

    @After
    public void logOut() {
        MainApplication.userinfo = null;
    }

    @Test
    public void theTabCountsTheApprenticesAndTheirDividends() throws Exception {
        assertEquals("ID:10034", text(main, R.id.uid_tv));
        // No dividends at the start.
        assertEquals("0.00", text(main, R.id.ljfh_num));

        // a friend reads the article 小冯 shared: 10% of his 0.08 goes to his master; the tab's refresh shows it
        new URL("http://api.newsapp.example/xlm78/wz/501-10035.html").openStream().close();
        // Taps the title refresh inside each attached InviteFragment's own view.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof InviteFragment) f.getView().findViewById(R.id.right_layout).performClick();
        }
        // 10% of 0.08 is 0.008, which the page shows rounded to two places as 0.01.
        waitFor(() -> "0.01".equals(text(main, R.id.ljfh_num)));
    }

    @Test
    public void theInviteLinkIsSharedToAChat() throws Exception {
        SendMessageToWX.Req req = sharedAfter(main.findViewById(R.id.one_rl));
        // This row uses the chat scene, not moments.
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals(LINK, ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertEquals("看新闻也能赚钱", req.message.title);
        // The description carries the same code as the link's query.
        assertEquals("填写我的礼包码CH34EF领新手红包", req.message.description);
        // WeChat's answer closes its callback screen
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, WxLoginTest.answerFromWeChat()).setup().get().isFinishing());
    }

    @Test
    public void theChoiceScreenPostsTheLinkOrThePosterToMoments() throws Exception {
        main.findViewById(R.id.two_rl).performClick();
        // The two_rl row opens InviteChoseActivity instead of sharing at once.
        Activity chose = StartApp.next(main, 10000);
        assertTrue(chose instanceof InviteChoseActivity);
        assertEquals("分享到朋友圈", text(chose, R.id.share));

        // the link page shows first
        SendMessageToWX.Req link = sharedAfter(chose.findViewById(R.id.share));
        // Moments (the timeline scene) rather than a chat.
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, link.scene);
        assertEquals(LINK, ((WXWebpageObject) link.message.mediaObject).webpageUrl);

        // Switches the choice screen to the poster; the same share button then sends an image.
        chose.findViewById(R.id.bypicture).performClick();
        SendMessageToWX.Req picture = sharedAfter(chose.findViewById(R.id.share));
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, picture.scene);
        // The poster is sent as image bytes, not as a file path as in the follow QR share.
        assertTrue(((WXImageObject) picture.message.mediaObject).imageData.length > 0);
        assertEquals("看新闻也能赚钱", picture.message.description);
    }

    /** Clicks the view and returns the share request WeChat then receives. */
    public static SendMessageToWX.Req sharedAfter(View button) throws InterruptedException {
        // The size before the click marks where the new request will land.
        int before = StandInWeChat.SHARED.size();
        button.performClick();
        // Sharing may be asynchronous, so the test polls for the list to grow.
        waitFor(() -> StandInWeChat.SHARED.size() > before);
        // Returns the first request added after the click, even if more follow.
        return StandInWeChat.SHARED.get(before);
    }
}
