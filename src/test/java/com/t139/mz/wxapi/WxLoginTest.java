/*
 * Drives WeChat sign-in end to end: a click on LoginSelectActivity's wx_login button, WeChat's
 * reply caught as the Intent that starts WXEntryActivity, then the looper run until
 * MainApplication holds the user or the entry screen has finished. Each test starts StandIn and
 * clears MainApplication.userinfo, and tearDown resets the WeChat openid. The cases cover success,
 * an unknown account, a refusal, a network failure and an entry screen that gets its answer
 * through newIntent; logIn and answerFromWeChat serve other tests too.
 */
package com.t139.mz.wxapi;

import static com.t139.rrz.LoginActivityTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.t139.mz.R;
import com.t139.oprate.ACache;
import com.t139.rrz.LoginSelectActivity;
import com.t139.rrz.MainApplication;
import com.t139.standin.StandIn;
import com.t139.standin.StartApp;
import com.tencent.mm.sdk.openapi.StandInWeChat;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** WeChat sign-in: LoginSelectActivity -> WeChat -> WXEntryActivity -> WxOprate -> weixinLogin. */
@RunWith(RobolectricTestRunner.class)
public class WxLoginTest {

    @Before
    public void setUp() {
        StandIn.start();
        MainApplication.userinfo = null;
    }

    @After
    public void tearDown() {
        StandInWeChat.setOpenid(null);
        MainApplication.userinfo = null;
    }

    @Test
    public void wechatLoginSignsInTheSeededUser() throws Exception {
        LoginSelectActivity select = Robolectric.buildActivity(LoginSelectActivity.class).setup().get();
        select.findViewById(R.id.wx_login).performClick();

        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, answerFromWeChat()).setup().get();
        // Bounded at 300 idles so a sign-in that never completes fails on the assertions below
        // instead of hanging.
        for (int i = 0; i < 300 && MainApplication.userinfo == null; i++) {
            idle();
        }

        assertNotNull(MainApplication.userinfo);
        assertEquals("10004", MainApplication.userinfo.getUid());
        // With no openid set, the WeChat account oWx0001 is the one expected.
        assertEquals("oWx0001", MainApplication.s_WxUserInfo.getOpenid());
        assertEquals("wx", ACache.get(entry).getAsString("loginType"));
        // One more pass lets both screens finish after the user is stored.
        idle();
        assertTrue(entry.isFinishing());
        assertTrue(select.isFinishing());
    }

    @Test
    public void unknownWechatAccountIsRefused() throws Exception {
        // An openid with no seeded account behind it.
        StandInWeChat.setOpenid("oWxNobody");
        LoginSelectActivity select = Robolectric.buildActivity(LoginSelectActivity.class).setup().get();
        select.findViewById(R.id.wx_login).performClick();

        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, answerFromWeChat()).setup().get();
        for (int i = 0; i < 300 && !entry.isFinishing(); i++) {
            idle();
        }

        assertTrue(entry.isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("微信授权失败"));
        assertNull(MainApplication.userinfo);
    }

    @Test
    public void aReusedEntryScreenTakesWeChatsNextAnswer() throws Exception {
        // The entry screen exists before WeChat answers, so the answer must arrive through
        // newIntent rather than through the Intent the screen was created with.
        ActivityController<WXEntryActivity> entry = Robolectric.buildActivity(WXEntryActivity.class).setup();
        Robolectric.buildActivity(LoginSelectActivity.class).setup().get().findViewById(R.id.wx_login).performClick();

        entry.newIntent(answerFromWeChat());
        StartApp.waitFor(() -> MainApplication.userinfo != null);
        assertEquals("10004", MainApplication.userinfo.getUid());
    }

    @Test
    public void deniedSignInIsToldAndTheScreenCloses() throws Exception {
        Robolectric.buildActivity(LoginSelectActivity.class).setup().get().findViewById(R.id.wx_login).performClick();
        Intent denied = answerFromWeChat().putExtra("standin.wx.errCode", -4);   // the user denies: ERR_AUTH_DENIED

        // No looper run follows: the denial is expected to close the screen and show the toast
        // during setup.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, denied).setup().get();
        assertTrue(entry.isFinishing());
        assertEquals("微信授权失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void networkFailureOnTheFirstSignInIsTold() throws Exception {
        // Cleared so the loop below can see the moment s_TokenInfo is set again.
        MainApplication.s_TokenInfo = null;
        Robolectric.buildActivity(LoginSelectActivity.class).setup().get().findViewById(R.id.wx_login).performClick();
        // only created: setup() would also run the looper, where WeChat's replies may already be handled
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, answerFromWeChat()).create().get();

        // the server goes down once WeChat's user info has come, before the app's own sign-in request
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // One task at a time, sleeping 10 ms whenever the queue is empty, until s_TokenInfo is set
        // while the looper still holds a task; that queued task then runs only after
        // StandIn.stop(). At most 2000 rounds.
        for (int i = 0; i < 2000 && (MainApplication.s_TokenInfo == null || looper.isIdle()); i++) {
            if (looper.isIdle()) Thread.sleep(10); else looper.runOneTask();
        }
        StandIn.stop();
        try {
            StartApp.waitFor(entry::isFinishing);
        } finally {
            // Restarted in finally so later tests find StandIn running even if the wait fails.
            StandIn.start();
        }
        assertEquals("网络出错，请重新登录", ShadowToast.getTextOfLatestToast());
        assertNull(MainApplication.userinfo);
    }

    /** Signs in through LoginSelectActivity as the seeded WeChat account openid, as a user does. */
    public static void logIn(String openid) throws Exception {
        // Cleared first so the wait below sees this sign-in and not a user left from before.
        MainApplication.userinfo = null;
        StandInWeChat.setOpenid(openid);
        Robolectric.buildActivity(LoginSelectActivity.class).setup().get().findViewById(R.id.wx_login).performClick();
        Robolectric.buildActivity(WXEntryActivity.class, answerFromWeChat()).setup();
        // Reset before the wait, once the entry screen has been set up with WeChat's answer.
        StandInWeChat.setOpenid(null);
        StartApp.waitFor(() -> MainApplication.userinfo != null);
        // Drops the screens this sign-in started, so a caller's next getNextStartedActivity sees
        // only what it starts itself.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /** Runs the main looper until WeChat's answer to the app arrives. */
    public static Intent answerFromWeChat() throws Exception {
        for (int i = 0; i < 300; i++) {
            idle();
            // getNextStartedActivity removes each Intent it returns, so starts of other screens
            // found on the way are dropped.
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null && WXEntryActivity.class.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        throw new AssertionError("WeChat did not answer");
    }
}
