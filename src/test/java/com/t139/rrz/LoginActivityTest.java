/*
 * Tests the phone login screen against the StandIn server and provides helpers that other tests
 * import. logIn logs a phone in through the real screen with password 123456, then waits until the
 * screen finishes and a user is set. idle runs the main looper once and sleeps 20 ms so replies
 * from other threads can be posted. The first test checks everything a login leaves behind: result
 * code 2, the static user, ACache entries, the saved user name and the main screen's move to page
 * 1. The second checks that an empty phone is refused with no loading dialog showing.
 */
package com.t139.rrz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.t139.mz.R;
import com.t139.oprate.ACache;
import com.t139.rrz.beans.UserInfo;
import com.t139.rrz.utils.PreferenceManager;
import com.t139.standin.StandIn;
import com.t139.standin.StartApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @After
    public void logOut() {
        // userinfo is static, so each test starts logged out.
        MainApplication.userinfo = null;
    }

    @Test
    public void phoneLoginCachesTheUserAndTellsTheMainScreen() throws Exception {
        StandIn.start();
        // The main activity is built first so it exists when the login notice moves its pager.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        ((EditText) login.findViewById(R.id.act_login_edt_phone)).setText("13800000001");
        ((EditText) login.findViewById(R.id.act_login_edt_pwd)).setText("123456");
        login.findViewById(R.id.btn_login_in).performClick();
        // Waits up to 300 idle rounds for the login reply to finish the screen.
        for (int i = 0; i < 300 && !login.isFinishing(); i++) {
            idle();
        }

        assertTrue(login.isFinishing());
        // 2 is the result code the login screen sets on success.
        assertEquals(2, shadowOf(login).getResultCode());
        assertEquals("10001", MainApplication.userinfo.getUid());
        assertNotNull(MainApplication.userinfo.getToken());
        UserInfo cached = (UserInfo) ACache.get(login).getAsObject("userinfo");
        assertEquals("10001", cached.getUid());
        // The login type is cached alongside the user.
        assertEquals("phone", ACache.get(login).getAsString("loginType"));
        assertEquals("13800000001", PreferenceManager.getUserName());
        // 4097 (logged in) moves the main screen to the income tab
        assertEquals(1, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
    }

    @Test
    public void anEmptyPhoneIsAskedForAndTheScreenStaysUsable() {
        // No server is started; the empty phone must be refused before any request.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.act_login_edt_phone)).setText("");
        login.findViewById(R.id.btn_login_in).performClick();

        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        Dialog loading = ShadowDialog.getLatestDialog();
        // Passes when no dialog exists or the latest one is not showing.
        assertFalse(loading != null && loading.isShowing());
    }

    /** Logs in with the phone and password 123456 through the login screen, as a user does. */
    public static void logIn(String phone) throws Exception {
        // Clears any earlier user so the wait below cannot be met by a stale one.
        MainApplication.userinfo = null;
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.act_login_edt_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.act_login_edt_pwd)).setText("123456");
        login.findViewById(R.id.btn_login_in).performClick();
        StartApp.waitFor(() -> login.isFinishing() && MainApplication.userinfo != null);
        // Drops the activities recorded during login, so a caller's getNextStartedActivity sees
        // only screens started afterwards.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    public static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        // The sleep gives background threads time to post their results before the next idle.
        Thread.sleep(20);
    }
}
