/*
 * Exercises the me tab of MainActivity, along with the BindCoachActivity and MembershipActivity
 * screens it opens, against StandIn. For each test, openMain builds MainActivity before anyone
 * logs in. meTab then logs in and switches the pager to tab 3, so the tab shows a user who arrived
 * after the screen was created. Tests that change server state log the same phone in again and
 * read what the server kept.
 */
package com.t139.rrz;

import static com.t139.rrz.ApprenticeTest.text;
import static com.t139.rrz.LoginActivityTest.logIn;
import static com.t139.standin.StartApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.t139.mz.R;
import com.t139.standin.StandIn;
import com.t139.standin.StartApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The me tab (MainActivity tab 3) and the screens it opens, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest {

    /**
     * The controller is kept so a test can pause and resume the main screen.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void openMain() {
        StandIn.start();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
    }

    @After
    public void logOut() {
        MainApplication.userinfo = null;
    }

    @Test
    public void profileShowsTheUserAndTheServersTotals() throws Exception {
        meTab("13800000041");
        assertEquals("小林", text(main, R.id.frag_tab_i_tv_nickname));
        assertEquals("ID:10041", text(main, R.id.frag_tab_i_tv_phone));
        assertEquals("白银会员", text(main, R.id.mine_lv_txt));
        assertEquals("您是尊贵的白银会员", text(main, R.id.mine_lv_desc1));
        // Only the balance is polled; once it shows, the code and apprentice counts are expected
        // to be in place as well.
        waitFor(() -> "8.88".equals(text(main, R.id.mine_balance)));
        assertEquals("66", text(main, R.id.mine_code));
        assertEquals("2", text(main, R.id.mine_stu));
    }

    @Test
    public void masterCodeIsAskedForThenBindsTheUserToTheMaster() throws Exception {
        meTab("13800000046");
        View invite = main.findViewById(R.id.mine_yqm_ly);
        assertEquals(View.VISIBLE, invite.getVisibility());
        invite.performClick();
        Activity bind = StartApp.next(main, 10000);
        assertTrue(bind instanceof BindCoachActivity);

        bind.findViewById(R.id.act_coach_btn_ok).performClick();
        // An empty field is turned down with a toast and no request.
        assertEquals("请输入礼包码", ShadowToast.getTextOfLatestToast());
        ((EditText) bind.findViewById(R.id.act_coach_teaicherid)).setText("MC47QR");
        bind.findViewById(R.id.act_coach_btn_ok).performClick();
        // The bind screen finishes itself once the server accepts the code, so the test waits for
        // that before reading the toast.
        waitFor(bind::isFinishing);
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
        // A pause and resume makes the main screen reread the user, after which the invite row is
        // hidden.
        controller.pause().resume();
        assertEquals(View.INVISIBLE, invite.getVisibility());

        // the server bound 小新 to 老张, the code's owner
        logIn("13800000046");
        // A fresh login reloads the user from the server, whose master id is now 10047.
        assertEquals("10047", MainApplication.userinfo.getSx_id());
    }

    @Test
    public void upgradingToBronzeThenClaimingTheMonthGift() throws Exception {
        meTab("13800000042");
        assertEquals("普通用户", text(main, R.id.mine_lv_txt));
        main.findViewById(R.id.frag_tab_i_mem_ly).performClick();
        Activity member = StartApp.next(main, 10000);
        assertTrue(member instanceof MembershipActivity);
        // 300 yuan withdrawn and 100 apprentices meet the bronze terms
        waitFor(() -> "已满足条件".equals(text(member, R.id.recruit_progress_tv)));
        assertEquals("已满足条件", text(member, R.id.withdraw_progress_tv));
        Button up = member.findViewById(R.id.up_lv_but), gift = member.findViewById(R.id.draw_monthgift_but);
        // The month gift stays disabled until the user holds a membership level.
        assertFalse(gift.isEnabled());

        up.performClick();
        waitFor(() -> "青铜会员".equals(text(member, R.id.userlv_tv)));
        // showedToast searches every toast shown, not only the latest, so a later toast cannot
        // hide this one.
        assertTrue(ShadowToast.showedToast("恭喜升级！"));
        assertFalse(up.isEnabled());
        assertTrue(gift.isEnabled());
        gift.performClick();
        waitFor(() -> "已领取".contentEquals(gift.getText()));
        assertFalse(gift.isEnabled());

        // the server kept both: logged in again the user is bronze and this month's gift is taken
        logIn("13800000042");
        assertEquals("青铜会员", text(main, R.id.mine_lv_txt));
        // A new MembershipActivity reads the state the server stored, rather than what the first
        // screen changed locally.
        Activity again = Robolectric.buildActivity(MembershipActivity.class).setup().get();
        waitFor(() -> "青铜会员".equals(text(again, R.id.userlv_tv)));
        assertEquals("已领取", text(again, R.id.draw_monthgift_but));
        // its notice request, the last one in flight, comes back while the user is still logged in
        waitFor(() -> text(again, R.id.notice_text).contains("青铜会员"));
    }

    /** Logs in and shows tab 3. */
    private void meTab(String phone) throws Exception {
        // Logging in comes before the switch so that the tab is shown for the new user.
        logIn(phone);
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(3);
    }
}
