package com.t139.rrz;

import static com.t139.rrz.LoginActivityTest.logIn;
import static com.t139.standin.StartApp.waitFor;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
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
import org.robolectric.shadows.ShadowToast;

import java.net.URL;

/** The income tab's money screens: withdrawing and the earnings records, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class IncomeTabTest {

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
        waitFor(() -> balance.getText().toString().equals("56.2"));

        main.findViewById(R.id.frag_tab_income_rl_tx).performClick();
        Activity withdraw = StartApp.next(main, 10000);
        assertTrue(withdraw instanceof MzTxActivity);
        withdraw.findViewById(R.id.ten).performClick();
        withdraw.findViewById(R.id.withdraw_but).performClick();

        Activity record = StartApp.next(withdraw, 10000);
        assertTrue(record instanceof TxRecordActivity);
        waitFor(() -> ShadowToast.showedToast("提现申请已提交，预计1-3个工作日到账"));
        ListView list = record.findViewById(R.id.listview);
        waitFor(() -> list.getCount() == 2);
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("10元", ((TextView) row.findViewById(R.id.yue_tv)).getText().toString());
        assertEquals("审核中", ((TextView) row.findViewById(R.id.status_tv)).getText().toString());

        // back on the income tab the server's balance is 10 lower
        controller.pause().resume();
        waitFor(() -> balance.getText().toString().equals("46.2"));
    }

    @Test
    public void earningsRecordsListTheReadsOfTheSharedArticle() throws Exception {
        logIn("13800000001");
        // a friend opens the article the user shared
        new URL("http://api.newsapp.example/xlm78/wz/501-10001.html").openStream().close();

        main.findViewById(R.id.frag_tab_income_lly_tx_record).performClick();
        Activity records = StartApp.next(main, 10000);
        assertTrue(records instanceof EarnRecordFragmentActivity);
        ListView list = ((ViewPager) records.findViewById(R.id.found_viewpager)).getChildAt(0).findViewById(R.id.listview);
        waitFor(() -> list.getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("看新闻也能赚钱：分享文章的正确姿势", ((TextView) row.findViewById(R.id.title_tv)).getText().toString());
        assertEquals("+0.08", ((TextView) row.findViewById(R.id.earn_tv)).getText().toString());
    }

    @Test
    public void withdrawWhileLoggedOutOpensNothing() {
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.frag_tab_income_rl_tx).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
    }


}
