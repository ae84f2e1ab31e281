/*
 * Exercises MainActivity's income tab (pager page 1) against the StandIn server. The tests cover a
 * withdrawal that fails with the server down and then succeeds, the earnings list after a shared
 * article is opened, and a click while logged out. They also check that a countdown stops once its
 * screen is destroyed and that empty tips show with no user. The setup keeps the activity's
 * controller so a test can pause and resume it to make the tab reload. idleFor drives the main
 * looper in real time for the timed checks.
 */
package com.t139.rrz;

import static com.t139.rrz.LoginActivityTest.logIn;
import static com.t139.standin.StartApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.time.Duration;

/** The income tab's money screens: withdrawing and the earnings records, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class IncomeTabTest {

    /**
     * Kept so a test can cycle the main activity's lifecycle and make the tab fetch again.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void openIncomeTab() {
        StandIn.start();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(1);
    }

    @After
    public void logOut() {
        MainApplication.userinfo = null;
    }

    @Test
    public void withdrawTenYuanLowersTheBalanceAndListsTheRequest() throws Exception {
        logIn("13800000003");
        TextView balance = main.findViewById(R.id.frag_tab_income_tv_balance);
        // 56.2 is this account's balance on the server. After the 10 withdrawal the same view must
        // read 46.2.
        waitFor(() -> balance.getText().toString().equals("56.2"));

        main.findViewById(R.id.frag_tab_income_rl_tx).performClick();
        // Returns the screen the click started; 10000 is the limit passed to StartApp.next.
        Activity withdraw = StartApp.next(main, 10000);
        assertTrue(withdraw instanceof MzTxActivity);
        // Selects the 10 amount, which the record row and the balance drop both assert later.
        withdraw.findViewById(R.id.ten).performClick();
        // with the server down the user is told the request did not go through
        StandIn.stop();
        withdraw.findViewById(R.id.withdraw_but).performClick();
        waitFor(() -> ShadowToast.showedToast("网络出错，请稍后再试"));
        // The server is restarted before the retry so it can accept the request.
        StandIn.start();
        withdraw.findViewById(R.id.withdraw_but).performClick();

        // A successful request moves on to the withdrawal records screen.
        Activity record = StartApp.next(withdraw, 10000);
        assertTrue(record instanceof TxRecordActivity);
        waitFor(() -> ShadowToast.showedToast("提现申请已提交，预计1-3个工作日到账"));
        ListView list = record.findViewById(R.id.listview);
        // The new request shows as the second of two rows, index 1.
        waitFor(() -> list.getCount() == 2);
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("10元", ((TextView) row.findViewById(R.id.yue_tv)).getText().toString());
        assertEquals("审核中", ((TextView) row.findViewById(R.id.status_tv)).getText().toString());

        // back on the income tab the server's balance is 10 lower
        controller.pause().resume();
        // The pause and resume above make the tab reload the balance from the server.
        waitFor(() -> balance.getText().toString().equals("46.2"));
    }

    @Test
    public void earningsRecordsListTheReadsOfTheSharedArticle() throws Exception {
        logIn("13800000001");
        // a friend opens the article the user shared
        new URL("http://api.newsapp.example/xlm78/wz/501-10001.html").openStream().close();

        // Fetching the article's page above is recorded by the server as one read. The records
        // list must show it with its title and +0.08.
        main.findViewById(R.id.frag_tab_income_lly_tx_record).performClick();
        Activity records = StartApp.next(main, 10000);
        assertTrue(records instanceof EarnRecordFragmentActivity);
        // The records screen is a ViewPager; the list checked here is on page 0.
        ListView list = ((ViewPager) records.findViewById(R.id.found_viewpager)).getChildAt(0).findViewById(R.id.listview);
        waitFor(() -> list.getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("看新闻也能赚钱：分享文章的正确姿势", ((TextView) row.findViewById(R.id.title_tv)).getText().toString());
        assertEquals("+0.08", ((TextView) row.findViewById(R.id.earn_tv)).getText().toString());
    }

    @Test
    public void withdrawWhileLoggedOutOpensNothing() {
        // Clears starts left over from setup, so a null next start shows the click opened nothing.
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.frag_tab_income_rl_tx).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void theFiveYuanCountdownStopsWhenTheScreenIsLeftWithBack() throws Exception {
        logIn("13800000101");
        // the user turns on the 5 yuan tool from the new-user gift
        ListView tools = Robolectric.buildActivity(MyrewardActivity.class).setup().get().findViewById(R.id.listview);
        // Waits until the rewards list has rendered and holds exactly one tool.
        waitFor(() -> tools.getChildCount() > 0 && tools.getAdapter().getCount() == 1);
        tools.getChildAt(0).findViewById(R.id.btn).performClick();
        waitFor(() -> ShadowToast.showedToast("使用成功，24小时内有效"));

        main.findViewById(R.id.frag_tab_income_rl_tx).performClick();
        // peek leaves the intent in place so getNextStartedActivity can take it. The screen is
        // then built by hand so its controller can destroy it.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        ActivityController<MzTxActivity> withdraw = Robolectric.buildActivity(MzTxActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        TextView notice = withdraw.get().findViewById(R.id.notice_text);
        waitFor(() -> notice.getText().toString().startsWith("5元提现道具剩余"));
        // Leaves with back, then runs pause, stop and destroy so the screen is fully torn down.
        withdraw.get().onBackPressed();
        withdraw.pause().stop().destroy();
        // Lets any work already queued run before the text is sampled.
        idleFor(100);
        String left = notice.getText().toString();
        idleFor(2500);
        // The notice text must not change over 2500 ms of looper time.
        assertEquals(left, notice.getText().toString());
    }

    @Test
    public void recordsOpenedWithNoUserShowTheirEmptyTipAndNoLateWarning() throws Exception {
        // No logIn here, so each records page must hide its loading view and show its tip.
        main.findViewById(R.id.frag_tab_income_lly_tx_record).performClick();
        ViewPager pages = StartApp.next(main, 10000).findViewById(R.id.found_viewpager);
        // Both pages of the records pager are checked.
        for (int i = 0; i < 2; i++) {
            assertEquals(View.GONE, pages.getChildAt(i).findViewById(R.id.loadingview).getVisibility());
            assertEquals(View.VISIBLE, pages.getChildAt(i).findViewById(R.id.tip_tv).getVisibility());
        }

        main.findViewById(R.id.frag_tab_income_rl_tx_record).performClick();
        Activity txRecords = StartApp.next(main, 10000);
        assertEquals(View.GONE, txRecords.findViewById(R.id.loadingview).getVisibility());
        assertEquals(View.VISIBLE, txRecords.findViewById(R.id.tip_tv).getVisibility());
        // left at once and opened again: the payment warning shows once, over the open screen only
        txRecords.onBackPressed();
        main.findViewById(R.id.frag_tab_income_rl_tx_record).performClick();
        StartApp.next(main, 10000);
        // Waits for the first dialog, then gives a late second one 500 ms to appear.
        waitFor(() -> !ShadowDialog.getShownDialogs().isEmpty());
        idleFor(500);
        // Only one dialog may have been shown in all.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    /** Runs the main looper (and its clock) for about ms milliseconds. */
    private static void idleFor(long ms) throws InterruptedException {
        // Each pass advances the looper clock 50 ms and sleeps 50 ms, so replies posted from other
        // threads are handled too. The loop ends by wall clock, about ms / 50 passes.
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }


}
