/*
 * Robolectric tests for the account-binding screens opened from SettingActivity, each checked
 * against StandIn by logging in again afterwards. Before each test, openMain starts StandIn and a
 * MainActivity, and openSettings(main) then walks its tab to SettingActivity. A test logs in by
 * WeChat openid through WxLoginTest.logIn or by phone through LoginActivityTest.logIn before
 * opening Settings. After a sub-screen finishes, the tests pause and resume SettingActivity and
 * expect bindstatus to show the new state. logOut resets the openid given to StandInWeChat and the
 * static userinfo.
 */
package com.t139.rrz;

import static com.t139.rrz.LoginActivityTest.logIn;
import static com.t139.rrz.SettingActivityTest.openSettings;
import static com.t139.rrz.ForgetPasswordActivityTest.type;
import static com.t139.standin.StartApp.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.t139.mz.R;
import com.t139.mz.wxapi.WXEntryActivity;
import com.t139.mz.wxapi.WxLoginTest;
import com.t139.oprate.ACache;
import com.t139.standin.StandIn;
import com.t139.standin.StartApp;
import com.tencent.mm.sdk.openapi.StandInWeChat;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Settings' account rows: binding and unbinding a phone, and changing the WeChat account. */
@RunWith(RobolectricTestRunner.class)
public class PhoneBindingTest {

    /**
     * Built fresh before each test; openSettings needs it to reach SettingActivity through its
     * pager.
     */
    private MainActivity main;

    @Before
    public void openMain() {
        StandIn.start();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void logOut() {
        // Resets the openid a test passed to StandInWeChat.setOpenid, together with the static
        // userinfo.
        StandInWeChat.setOpenid(null);
        MainApplication.userinfo = null;
    }

    @Test
    public void wechatUserBindsAPhoneAndCanThenLogInWithIt() throws Exception {
        // The test relies on this WeChat account having no phone yet, which makes the bindphone
        // row open the binding screen rather than the unbinding one.
        WxLoginTest.logIn("oWx0013");
        ActivityController<SettingActivity> settings = openSettings(main);
        settings.get().findViewById(R.id.bindphone).performClick();
        Activity bind = StartApp.next(settings.get(), 10000);
        type(bind, R.id.act_bind_edt_phone, "13800000013");
        bind.findViewById(R.id.act_reset_password_btn_code).performClick();
        // The code request is asynchronous; StandIn.smsCode gives null until a code was issued for
        // the number, so the test waits and then types that same code.
        waitFor(() -> StandIn.smsCode("13800000013") != null);
        type(bind, R.id.act_bind_edt_code, StandIn.smsCode("13800000013"));
        type(bind, R.id.act_bind_edt_pwd, "123456");
        type(bind, R.id.act_bind_edt_pwds, "123456");
        bind.findViewById(R.id.act_bind_btn_bind).performClick();

        // The bind screen finishes after the request completes, so isFinishing is the signal to
        // read the toast.
        waitFor(bind::isFinishing);
        assertEquals("手机号绑定成功", ShadowToast.getTextOfLatestToast());
        // Pausing and resuming the settings screen gives it the chance to refresh bindstatus from
        // the updated user.
        settings.pause().resume();
        assertEquals("已绑定", ((TextView) settings.get().findViewById(R.id.bindstatus)).getText().toString());
        // A phone login with the new number and password must land on uid 10013, the WeChat
        // account, so the phone was attached to that account and no new one was made.
        logIn("13800000013");
        assertEquals("10013", MainApplication.userinfo.getUid());
    }

    @Test
    public void wechatUserWhoseServerSendsNoPhoneIsShownUnbound() throws Exception {
        // This openid's login answer carries no phone, so both rows must fall back to the unbound
        // wording.
        WxLoginTest.logIn("oWx0112");
        ActivityController<SettingActivity> settings = openSettings(main);
        assertEquals("未绑定", ((TextView) settings.get().findViewById(R.id.bindstatus)).getText().toString());
        assertEquals("绑定手机", ((TextView) settings.get().findViewById(R.id.bindphone)).getText().toString());
    }

    @Test
    public void wechatUserUnbindsThePhoneWhichThenNoLongerLogsIn() throws Exception {
        WxLoginTest.logIn("oWx0014");
        ActivityController<SettingActivity> settings = openSettings(main);
        settings.get().findViewById(R.id.bindphone).performClick();
        Activity unbind = StartApp.next(settings.get(), 10000);
        // Unbinding asks for the bound phone and its password; the change-WeChat screen in the
        // last test uses the same field ids.
        type(unbind, R.id.act_unbind_edt_phone, "13800000014");
        type(unbind, R.id.act_reset_password_edt_pwd, "123456");
        unbind.findViewById(R.id.act_unbind_but_unbind).performClick();

        waitFor(unbind::isFinishing);
        assertEquals("手机号解绑成功", ShadowToast.getTextOfLatestToast());
        settings.pause().resume();
        assertEquals("未绑定", ((TextView) settings.get().findViewById(R.id.bindstatus)).getText().toString());
        // A fresh LoginActivity with the old credentials must be refused with 账号或密码错误, which shows
        // the server dropped the phone.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.act_login_edt_phone, "13800000014");
        type(login, R.id.act_login_edt_pwd, "123456");
        login.findViewById(R.id.btn_login_in).performClick();
        waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void phoneUserChangesTheWechatAccountThatThenLogsIn() throws Exception {
        logIn("13800000015");
        Activity settings = openSettings(main).get();
        settings.findViewById(R.id.changewx).performClick();
        Activity change = StartApp.next(settings, 10000);
        type(change, R.id.act_unbind_edt_phone, "13800000015");
        type(change, R.id.act_reset_password_edt_pwd, "123456");
        // Set before the authorisation so that the WeChat answer delivered below names oWx0016.
        StandInWeChat.setOpenid("oWx0016");
        change.findViewById(R.id.bt_auth).performClick();

        // Building WXEntryActivity with WxLoginTest.answerFromWeChat() plays the part of WeChat
        // calling back after the user authorises; the change screen then completes the swap.
        Robolectric.buildActivity(WXEntryActivity.class, WxLoginTest.answerFromWeChat()).setup();
        waitFor(() -> "已经成功更换微信并以该微信登录明赚".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("10015", MainApplication.userinfo.getUid());
        // The swap leaves the app logged in by WeChat, so ACache's loginType is wx while the uid
        // stays 10015.
        assertEquals("wx", ACache.get(settings).getAsString("loginType"));
        // A login with the new openid must reach the same uid, which confirms the server moved the
        // account to oWx0016.
        WxLoginTest.logIn("oWx0016");
        assertEquals("10015", MainApplication.userinfo.getUid());
    }

}
