/*
 * Robolectric tests for the points screens. Each test starts StandIn and logs in a user whose
 * server-side balance and rewards its assertions depend on. The first test spends points in
 * DhDetailActivity, then reads the new balance on MyCodeActivity and the single history row on
 * JfListActivity. The second follows an earning way from EarnCodeActivity back to MainActivity's
 * tab. The third uses a reward in MyrewardActivity and reopens the screen to read the server's
 * state. logOut clears the static userinfo after each test.
 */
package com.t139.rrz;

import static com.t139.rrz.ApprenticeTest.text;
import static com.t139.rrz.LoginActivityTest.logIn;
import static com.t139.standin.StartApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.t139.mz.R;
import com.t139.standin.StandIn;
import com.t139.standin.StartApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Points history, the ways to earn points and using a reward, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class PointsTest {

    @After
    public void logOut() {
        MainApplication.userinfo = null;
    }

    @Test
    public void pointsHistoryShowsTheBalanceAndTheExchange() throws Exception {
        StandIn.start();
        logIn("13800000048");
        // The id extra 1 selects the item to exchange; code_tv ends in 积分兑换 only once the details
        // have loaded, so the tap waits for that.
        Activity dh = Robolectric.buildActivity(DhDetailActivity.class, new Intent().putExtra("id", "1")).setup().get();
        waitFor(() -> text(dh, R.id.code_tv).endsWith("积分兑换"));
        dh.findViewById(R.id.change_tv).performClick();
        waitFor(() -> "兑换成功".equals(ShadowToast.getTextOfLatestToast()));

        MyCodeActivity code = Robolectric.buildActivity(MyCodeActivity.class).setup().get();
        // The balance must read 70 after the exchange; with the single -30 row below, that means
        // 100 before it.
        waitFor(() -> "70".equals(text(code, R.id.mycode_tv)));
        code.findViewById(R.id.btn_earn).performClick();
        Activity history = StartApp.next(code, 10000);
        assertTrue(history instanceof JfListActivity);
        assertEquals("70", text(history, R.id.code_tv));
        ListView list = history.findViewById(R.id.listview);
        // The adapter is set only when the history answer arrives, so getCount is read after
        // waitFor.
        waitFor(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
        // getView builds the row straight from the adapter, so its texts can be checked without
        // laying out the ListView.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("兑换0.09元单价道具", text(row, R.id.jf_title_tv));
        assertEquals("-30", text(row, R.id.jf_data_tv));
    }

    @Test
    public void theRecruitWayToEarnOpensTheInviteTab() throws Exception {
        StandIn.start();
        // MainActivity is built before login and kept, because the earn flow must finish back to
        // it with its pager moved.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        logIn("13800000048");
        MyCodeActivity code = Robolectric.buildActivity(MyCodeActivity.class).setup().get();
        code.findViewById(R.id.btn_earn_code).performClick();
        Activity earn = StartApp.next(code, 10000);
        assertTrue(earn instanceof EarnCodeActivity);

        ((ListView) earn.findViewById(R.id.earn_code_lv)).performItemClick(null, 2, 2);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("收徒", ((TextView) dialog.findViewById(R.id.title_tv)).getText().toString());
        // Confirming the 收徒 dialog must finish both EarnCodeActivity and MyCodeActivity and switch
        // MainActivity's pager to index 2.
        dialog.findViewById(R.id.sure_btn).performClick();
        assertTrue(earn.isFinishing());
        assertTrue(code.isFinishing());
        assertEquals(2, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
    }

    @Test
    public void usingAToolMarksItUsedOnTheServer() throws Exception {
        StandIn.start();
        logIn("13800000049");
        // rewards() returns once the single row is drawn, so getChildAt(0) is that reward.
        ListView list = rewards();
        assertEquals("0.09元单价道具", text(list.getChildAt(0), R.id.title_tv));
        assertEquals("新手礼包", text(list.getChildAt(0), R.id.from_tv));
        assertTrue(list.getChildAt(0).findViewById(R.id.btn).isEnabled());
        list.getChildAt(0).findViewById(R.id.btn).performClick();
        // The success toast and the 已使用 label arrive separately, so each is awaited before the
        // button's disabled state is checked.
        waitFor(() -> "使用成功，24小时内有效".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> "已使用".equals(text(list.getChildAt(0), R.id.btn)));
        assertFalse(list.getChildAt(0).findViewById(R.id.btn).isEnabled());

        // opened again, the server's list has it used
        View again = rewards().getChildAt(0);
        // The reopened list comes from a new server answer, so this shows the used state was
        // stored, not only drawn locally.
        assertEquals("已使用", text(again, R.id.btn));
        assertFalse(again.findViewById(R.id.btn).isEnabled());
    }

    /** My rewards with its one item shown. */
    private static ListView rewards() throws Exception {
        ListView list = Robolectric.buildActivity(MyrewardActivity.class).setup().get().findViewById(R.id.listview);
        // Both conditions are needed: the adapter count confirms the data arrived, and a child
        // count above zero confirms the row is laid out so getChildAt works.
        waitFor(() -> list.getChildCount() > 0 && list.getAdapter().getCount() == 1);
        return list;
    }
}
