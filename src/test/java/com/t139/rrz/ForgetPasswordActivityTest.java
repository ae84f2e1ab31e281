/*
 * Resets a password by SMS code and then logs in with the new one. The test reaches the reset
 * screen through the login screen's button. reset() requests a code, reads it from the server with
 * StandIn.smsCode, types the new password twice and waits for the screen to finish. The server
 * keeps its accounts between tests, so the @After runs reset() again with 123456, the password
 * logIn uses. type() fills an EditText by id.
 */
package com.t139.rrz;

import static com.t139.rrz.LoginActivityTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.t139.mz.R;
import com.t139.standin.StandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordActivityTest {

    /**
     * This account's uid is 10003, as the final assertion expects.
     */
    private static final String PHONE = "13800000003";

    @After
    public void restore() throws Exception {
        // userinfo is static; clearing it keeps this login out of later tests.
        MainApplication.userinfo = null;
        // the stand-in's state outlives this test: give the seed password back
        reset(new Intent(RuntimeEnvironment.getApplication(), ForgetPasswordActivity.class).putExtra("tag", 1), "123456");
    }

    @Test
    public void resetWithTheSmsCodeThenLogInWithTheNewPassword() throws Exception {
        StandIn.start();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_reset_pwd).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        // The reset button must start ForgetPasswordActivity; that recorded Intent, with its
        // extras, is then used to build the screen.
        assertEquals(ForgetPasswordActivity.class.getName(), next.getComponent().getClassName());

        ForgetPasswordActivity reset = reset(next, "654321");
        // opened from the login screen (tag 1): no logout broadcast, no login selection screen
        assertNull(shadowOf(reset).getNextStartedActivity());

        // the login screen now offers the phone; the new password gets in
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // After the reset, the login screen must prefill the phone that was reset.
        assertEquals(PHONE, ((EditText) again.findViewById(R.id.act_login_edt_phone)).getText().toString());
        type(again, R.id.act_login_edt_pwd, "654321");
        again.findViewById(R.id.btn_login_in).performClick();
        // Waits up to 300 idle rounds for the login reply to set userinfo.
        for (int i = 0; i < 300 && MainApplication.userinfo == null; i++) {
            idle();
        }
        assertNotNull(MainApplication.userinfo);
        assertEquals("10003", MainApplication.userinfo.getUid());
    }

    /** Requests a code, types it from the SMS and a new password, and submits. */
    private static ForgetPasswordActivity reset(Intent intent, String pwd) throws Exception {
        // Clears recorded toasts so the wait below ends only on a toast from this run. Otherwise a
        // toast from the earlier reset would end it at once.
        ShadowToast.reset();
        ForgetPasswordActivity reset = Robolectric.buildActivity(ForgetPasswordActivity.class, intent).setup().get();
        type(reset, R.id.act_reset_password_edt_phone, PHONE);
        reset.findViewById(R.id.act_reset_password_btn_code).performClick();
        for (int i = 0; i < 300 && ShadowToast.getTextOfLatestToast() == null; i++) {
            idle();
        }
        assertEquals("验证码发送成功", ShadowToast.getTextOfLatestToast());
        // After a send, the code button shows a countdown label ending in 秒后可重新获取.
        assertTrue(((TextView) reset.findViewById(R.id.act_reset_password_btn_code)).getText().toString().endsWith("秒后可重新获取"));

        // The code comes from the server, so no fixed code is typed.
        type(reset, R.id.act_reset_password_edt_code, StandIn.smsCode(PHONE));
        type(reset, R.id.act_reset_password_edt_pwd, pwd);
        type(reset, R.id.act_reset_password_edt_pwds, pwd);
        reset.findViewById(R.id.act_reset_password_btn_resetpwd).performClick();
        // A successful reset finishes the screen, which ends this wait; up to 300 idle rounds.
        for (int i = 0; i < 300 && !reset.isFinishing(); i++) {
            idle();
        }
        assertEquals("重置密码成功", ShadowToast.getTextOfLatestToast());
        return reset;
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }
}
