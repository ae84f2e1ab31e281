/*
 * Robolectric tests that drive the gift-picking flow end to end through StandIn. The first test
 * reaches NxwsActivity from MainActivity by way of the festival dialog and a second tap on the
 * current tab, picks a grid item, then checks the server's record with ask. The second test opens
 * WxnsActivity for a user with a pick waiting and collects it. Each test logs in its own number,
 * whose server-side state its assertions rely on. After each test, logOut clears the static
 * MainApplication.userinfo.
 */
package com.t139.rrz;

import static com.t139.rrz.LoginActivityTest.logIn;
import static com.t139.rrz.NewsActivityTest.ask;
import static com.t139.standin.StartApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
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

/** 你选我送 (NxwsHandler): pick one of today's point gifts, collect it the next day. */
@RunWith(RobolectricTestRunner.class)
public class NxwsActivityTest {

    @After
    public void logOut() {
        // userinfo is static, so it outlives a test in the same JVM; clearing it keeps the next
        // test from starting logged in.
        MainApplication.userinfo = null;
    }

    @Test
    public void theMainScreensOfferOpensTheGiftsAndThePickIsRecorded() throws Exception {
        StandIn.start();
        logIn("13800000023");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainDialogsTest.festival(main).findViewById(R.id.close_img).performClick();   // the festival banners
        // tapping the tab shown (收入) again offers 你选我送
        ((ViewGroup) ((ViewGroup) main.findViewById(R.id.indicator)).getChildAt(0)).getChildAt(1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.nxws_gogift).performClick();
        // StartApp.next is given the launching activity and a 10000 limit and returns the activity
        // that was started; the instanceof check confirms the offer leads to NxwsActivity.
        Activity nxws = StartApp.next(main, 10000);
        assertTrue(nxws instanceof NxwsActivity);

        GridView gifts = nxws.findViewById(R.id.grid_view);
        // The grid fills once the server answers, so waitFor polls until exactly four gifts are
        // present before any layout or click is checked.
        waitFor(() -> gifts.getCount() == 4);
        // 刷新 is on the screen under the grid, not squeezed to nothing below it
        Rect refresh = new Rect();
        // getGlobalVisibleRect returns false when the view is fully clipped, so the check needs
        // both parts: the button is on screen and taller than 40 px.
        assertTrue(nxws.findViewById(R.id.refresh_btn).getGlobalVisibleRect(refresh) && refresh.height() > 40);
        gifts.performItemClick(null, 0, 0);
        waitFor(() -> "选择成功，明天再来领取".equals(ShadowToast.getTextOfLatestToast()));
        // Reading the raw change_good_index answer for uid 10023 shows the pick was stored on the
        // server, not only announced by the toast.
        assertTrue(ask("change_good_index", "10023").contains("\"picked\":1"));
    }

    @Test
    public void wxnsActivityCollectsYesterdaysPick() throws Exception {
        StandIn.start();
        logIn("13800000024");   // picked 6 points yesterday
        WxnsActivity wxns = Robolectric.buildActivity(WxnsActivity.class).setup().get();
        TextView reward = wxns.findViewById(R.id.today_reward);
        View collect = wxns.findViewById(R.id.receive_btn);
        // Waiting for this label first makes sure the pending reward has loaded before the collect
        // button is tapped.
        waitFor(() -> "之前选的奖励可以领取了".contentEquals(reward.getText()));
        collect.performClick();
        waitFor(() -> "今日暂无可领取的奖励".contentEquals(reward.getText()));
        assertEquals("领取成功 +6积分", ShadowToast.getTextOfLatestToast());
        // After collecting, the button is hidden and the jf_list answer for uid 10024 must include
        // a 你选我送 entry, which shows the points were booked on the server.
        assertEquals(View.GONE, collect.getVisibility());
        assertTrue(ask("jf_list", "10024").contains("你选我送"));
    }
}
