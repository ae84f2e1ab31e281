/*
 * Exercises point exchange on MyCodeActivity and the screens around it against StandIn. The first
 * test exchanges an item, then checks the reward list on MyrewardActivity and the server's point
 * balance. The other two stop StandIn while a screen loads, so its first request fails, and
 * restart it before the user acts, showing that the exchange still goes through. Screens reached
 * by a click are built from the Intent that the shadow application recorded.
 */
package com.t139.rrz;

import static com.t139.standin.StartApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.t139.mz.R;
import com.t139.standin.StandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Exchanging points for an item on MyCodeActivity against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MyCodeActivityTest {

    @After
    public void logOut() {
        MainApplication.userinfo = null;
    }

    @Test
    public void exchangeSpendsPointsAndTheItemShowsInMyRewards() throws Exception {
        StandIn.start();
        LoginActivityTest.logIn("13800000003");

        MyCodeActivity code = Robolectric.buildActivity(MyCodeActivity.class).setup().get();
        TextView points = code.findViewById(R.id.mycode_tv);
        ListView goods = code.findViewById(R.id.gd);
        waitFor(() -> goods.getAdapter() != null);
        // Read only after the goods have loaded, when the points text is expected to hold a plain
        // integer.
        int before = Integer.parseInt(points.getText().toString());

        // first good: "0.09元单价道具" for 30 points
        goods.performItemClick(null, 0, 0);
        // The item click opens a confirm dialog, and sure_btn sends the exchange.
        ShadowDialog.getLatestDialog().findViewById(R.id.sure_btn).performClick();
        waitFor(() -> "兑换成功".equals(ShadowToast.getTextOfLatestToast()));
        // The shown points must drop by the 30 the item costs, for example from 100 to 70.
        waitFor(() -> ("" + (before - 30)).contentEquals(points.getText()));

        // A successful exchange starts MyrewardActivity, which is then built from that very
        // Intent.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MyrewardActivity.class.getName(), next.getComponent().getClassName());
        MyrewardActivity rewards = Robolectric.buildActivity(MyrewardActivity.class, next).setup().get();
        ListView list = rewards.findViewById(R.id.listview);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("0.09元单价道具", ((TextView) row.findViewById(R.id.title_tv)).getText().toString());
        Button use = row.findViewById(R.id.btn);
        assertEquals("使用", use.getText().toString());
        assertTrue(use.isEnabled());

        // the server's balance went down too
        assertEquals(before - 30, SignActivityTest.points());
    }

    @Test
    public void myPointsOpensEvenWhenTheBalanceDidNotLoadAndAnExchangeFromThereIsSpent() throws Exception {
        StandIn.start();
        LoginActivityTest.logIn("13800000092");
        // Stopped so that the balance request made during setup fails; StandIn is back up before
        // any click.
        StandIn.stop();
        MyCodeActivity code = Robolectric.buildActivity(MyCodeActivity.class).setup().get();
        StandIn.start();

        // The my points button must open JfListActivity even without a loaded balance.
        code.findViewById(R.id.btn_my_code).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(JfListActivity.class.getName(), next.getComponent().getClassName());
        JfListActivity list = Robolectric.buildActivity(JfListActivity.class, next).setup().get();
        // The exchange list button leads to a new MyCodeActivity, whose exchange must still
        // succeed.
        list.findViewById(R.id.jf_dhlist_btn).performClick();
        next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        MyCodeActivity again = Robolectric.buildActivity(MyCodeActivity.class, next).setup().get();
        ListView goods = again.findViewById(R.id.gd);
        waitFor(() -> goods.getAdapter() != null);
        goods.performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.sure_btn).performClick();
        waitFor(() -> "兑换成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void anItemRedeemedBeforeItsDetailLoadedIsRedeemed() throws Exception {
        StandIn.start();
        LoginActivityTest.logIn("13800000092");
        StandIn.stop();
        DhDetailActivity detail = Robolectric.buildActivity(DhDetailActivity.class,
                new Intent().putExtra("id", "1")).setup().get();
        // Twenty-five idle rounds give the refused detail request time to fail before the server
        // returns.
        for (int i = 0; i < 25; i++) {
            LoginActivityTest.idle();   // the detail request is refused
        }
        StandIn.start();

        // Redeeming uses the id "1" passed in the Intent, even though its detail never loaded.
        detail.findViewById(R.id.change_tv).performClick();
        waitFor(() -> "兑换成功".equals(ShadowToast.getTextOfLatestToast()));
    }
}
