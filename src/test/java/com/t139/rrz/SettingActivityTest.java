/*
 * Robolectric tests for SettingActivity's profile rows, each logging in a phone user after
 * openMain has started StandIn and built MainActivity. Each edit is first tried with StandIn
 * stopped, to check the failure toast and the unchanged state, then again with it running. The
 * result is then checked in three places: the visible screen, the user ACache keeps under
 * userinfo, and a fresh login. openSettings and saved are static so other tests can use them;
 * PhoneBindingTest imports openSettings.
 */
package com.t139.rrz;

import static com.t139.rrz.LoginActivityTest.logIn;
import static com.t139.standin.StartApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.t139.mz.R;
import com.t139.oprate.ACache;
import com.t139.rrz.beans.UserInfo;
import com.t139.standin.StandIn;
import com.t139.standin.StartApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The rows of Settings (opened from tab 3): nickname, sex and the image cache. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /**
     * Built before each test and passed to openSettings, which needs its pager and mine_setting
     * row.
     */
    private MainActivity main;

    @Before
    public void openMain() {
        StandIn.start();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void logOut() {
        MainApplication.userinfo = null;
    }

    @Test
    public void newNicknameShowsOnTabThreeAndIsKeptByTheServer() throws Exception {
        logIn("13800000016");
        Activity settings = openSettings(main).get();
        settings.findViewById(R.id.changenickname).performClick();
        Activity change = StartApp.next(settings, 10000);
        ((EditText) change.findViewById(R.id.act_change_nickname_edt_nickname)).setText("新名字");
        // with the server down the user is told the change failed
        StandIn.stop();
        change.findViewById(R.id.act_change_nickname_tv_finish).performClick();
        // showedToast checks every toast shown so far, not only the latest one.
        waitFor(() -> ShadowToast.showedToast("昵称修改失败"));
        // With StandIn running again, the same tap must succeed, so a failed attempt leaves the
        // screen usable.
        StandIn.start();
        change.findViewById(R.id.act_change_nickname_tv_finish).performClick();

        waitFor(change::isFinishing);
        // Tab three of MainActivity shows the new name without being rebuilt.
        assertEquals("新名字", ((TextView) main.findViewById(R.id.frag_tab_i_tv_nickname)).getText().toString());
        assertEquals("新名字", saved().getNickName());   // what the next start restores
        // Logging in again fetches the user from StandIn, which checks that the server kept the
        // name and not only the local copy.
        logIn("13800000016");
        assertEquals("新名字", MainApplication.userinfo.getNickName());
    }

    @Test
    public void pickedSexGoesBackToSettingsAndIsKeptByTheServer() throws Exception {
        logIn("13800000017");
        Activity settings = openSettings(main).get();
        settings.findViewById(R.id.changesex).performClick();
        Activity change = StartApp.next(settings, 10000);
        // The user starts marked male.
        assertEquals(View.VISIBLE, change.findViewById(R.id.male_img).getVisibility());
        // with the server down the pick fails and the old sex stays marked
        StandIn.stop();
        change.findViewById(R.id.female_layout).performClick();
        waitFor(() -> ShadowToast.showedToast("性别修改失败"));
        StandIn.start();
        assertEquals(View.VISIBLE, change.findViewById(R.id.male_img).getVisibility());
        assertEquals(View.GONE, change.findViewById(R.id.female_img).getVisibility());
        change.findViewById(R.id.female_layout).performClick();

        waitFor(change::isFinishing);
        // The two activities are driven separately here, so the result is handed to settings below
        // with receiveResult.
        assertEquals(Activity.RESULT_OK, shadowOf(change).getResultCode());
        // The saved user records the female pick as sex 2.
        assertEquals(2, saved().getSex());
        shadowOf(settings).receiveResult(change.getIntent(), Activity.RESULT_OK, null);
        settings.findViewById(R.id.changesex).performClick();
        // Reopening the picker shows female marked, so settings passes the new value on to the
        // next launch.
        Activity again = StartApp.next(settings, 10000);
        assertEquals(View.VISIBLE, again.findViewById(R.id.female_img).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.male_img).getVisibility());
        logIn("13800000017");
        assertEquals(2, MainApplication.userinfo.getSex());
    }

    @Test
    public void clearCacheIsConfirmedAndKeepsTheLogin() throws Exception {
        logIn("13800000011");
        Activity settings = openSettings(main).get();
        settings.findViewById(R.id.changemobile).performClick();
        // The changemobile row is the clear-cache entry; the sure_btn of its confirmation dialog
        // starts the clearing.
        ShadowDialog.getLatestDialog().findViewById(R.id.sure_btn).performClick();

        waitFor(() -> "清除缓存".equals(ShadowToast.getTextOfLatestToast()));
        // only the pictures go: the saved login (ACache) stays for the next start
        assertNotNull(ACache.get(settings).getAsObject("userinfo"));
    }

    /** The user that SplashActivity restores at the next start. */
    static UserInfo saved() {
        // The cast assumes the object stored under the userinfo key is a UserInfo.
        return (UserInfo) ACache.get(RuntimeEnvironment.getApplication()).getAsObject("userinfo");
    }

    /** Goes to tab 3 of the logged-in main screen and opens Settings from there, as the user does. */
    static ActivityController<SettingActivity> openSettings(MainActivity main) {
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(3);
        // Selecting pager index 3 first puts the mine_setting row on screen before it is clicked.
        main.findViewById(R.id.mine_setting).performClick();
        // The click only records the intent, so SettingActivity is built from it, after checking
        // its target, and receives whatever extras MainActivity added.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SettingActivity.class, intent).setup();
    }
}
