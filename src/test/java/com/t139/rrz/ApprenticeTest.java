/*
 * Exercises the master's apprentice screens, ActivityMystud and ActiveStuActivity, plus giving a
 * tool bought on DhDetailActivity, each signed in through LoginActivityTest.logIn with StandIn
 * started. Several cases stop StandIn midway to fail a page request, then start it again to check
 * that the next scroll asks for that page anew. The helpers find the single apprentice row, count
 * rows without the footer, open the tool popup and read a TextView by id.
 */
package com.t139.rrz;

import static com.t139.rrz.ArticleTabTest.scrollToEnd;
import static com.t139.standin.StartApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.t139.mz.R;
import com.t139.standin.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


/** The master's apprentice screens against the stand-in: 老王 (13800000005) and his idle apprentice 小李. */
@RunWith(RobolectricTestRunner.class)
public class ApprenticeTest {

    @Before
    public void logIn() throws Exception {
        StandIn.start();
        LoginActivityTest.logIn("13800000005");
    }

    @After
    public void logOut() {
        // Clearing the user keeps the next test from starting signed in.
        MainApplication.userinfo = null;
    }

    @Test
    public void wakingAnIdleApprenticeHidesTheButtonUntilTomorrow() throws Exception {
        View row = row(Robolectric.buildActivity(ActivityMystud.class).setup().get(), R.id.mystud_list);
        assertEquals("6天未登录", text(row, R.id.mystud_item_status));
        View wake = row.findViewById(R.id.mystud_item_wake);
        assertEquals(View.VISIBLE, wake.getVisibility());

        wake.performClick();
        // Waited for rather than asserted: the wake is expected to complete after the click
        // returns.
        waitFor(() -> wake.getVisibility() == View.GONE);
        assertEquals("唤醒成功 +5积分", ShadowToast.getTextOfLatestToast());

        // the server kept it: the list opened again offers no second wake today
        View again = row(Robolectric.buildActivity(ActivityMystud.class).setup().get(), R.id.mystud_list);
        assertEquals(View.GONE, again.findViewById(R.id.mystud_item_wake).getVisibility());
    }

    @Test
    public void aPageThatFailedToComeInIsAskedForAgain() throws Exception {
        // 老满 (13800000071) has 30 apprentices: a page of 20 and one of 10
        LoginActivityTest.logIn("13800000071");
        ListView list = Robolectric.buildActivity(ActivityMystud.class).setup().get().findViewById(R.id.mystud_list);
        // Page one only: 20 of the 30.
        waitFor(() -> rows(list) == 20);
        StandIn.stop();
        // Scrolling to the end asks for page two, which fails while StandIn is stopped.
        scrollToEnd(list);
        waitFor(() -> "通信出错".equals(ShadowToast.getTextOfLatestToast()));
        StandIn.start();
        // The same scroll again must ask for page two once more, bringing the list to 30.
        scrollToEnd(list);
        waitFor(() -> rows(list) == 30);
    }

    @Test
    public void anotherKindListsOnlyItsOwnApprentices() throws Exception {
        LoginActivityTest.logIn("13800000071");
        ActivityMystud screen = Robolectric.buildActivity(ActivityMystud.class).setup().get();
        ListView list = screen.findViewById(R.id.mystud_list);
        Spinner kinds = screen.findViewById(R.id.td_spinner);
        waitFor(() -> rows(list) == 20);

        // 未激活 picked while the server is down: the list empties, and the user scrolls it
        StandIn.stop();
        kinds.setSelection(2);
        waitFor(() -> "通信出错".equals(ShadowToast.getTextOfLatestToast()));
        // Scrolling the emptied list must leave it at zero rows.
        list.scrollListBy(list.getHeight());
        waitFor(() -> rows(list) == 0);
        StandIn.start();

        // 已激活 (none of his) picked while the second page of all apprentices is on its way
        kinds.setSelection(0);
        waitFor(() -> rows(list) == 20);
        // Asks for page two of all apprentices.
        scrollToEnd(list);
        kinds.setSelection(1);
        // Called directly as well as through setSelection, so the switch to index 1 is handled
        // now, while that page is still on its way.
        kinds.getOnItemSelectedListener().onItemSelected(kinds, null, 1, 1);
        // Waits for the footer to leave, then idles ten times more so a late page-two reply would
        // have landed before the count is checked.
        waitFor(() -> list.getFooterViewsCount() == 0);
        for (int i = 0; i < 10; i++) {
            LoginActivityTest.idle();
        }
        assertEquals(0, rows(list));
    }

    @Test
    public void givingAToolToAnApprenticeLowersTheToolCount() throws Exception {
        // a 0.09 tool bought with points on the exchange screen
        Activity dh = Robolectric.buildActivity(DhDetailActivity.class, new Intent().putExtra("id", "1")).setup().get();
        // The price line ends in 积分兑换 once the details have loaded; change_tv then buys the tool
        // with points.
        waitFor(() -> text(dh, R.id.code_tv).endsWith("积分兑换"));
        dh.findViewById(R.id.change_tv).performClick();
        waitFor(() -> "兑换成功".equals(ShadowToast.getTextOfLatestToast()));

        View row = row(Robolectric.buildActivity(ActiveStuActivity.class).setup().get(), R.id.listview);
        PopupWindow popup = openTools(row);
        // x1 is the one tool just bought, offered as selectable through pointoninegift_choosing.
        assertEquals("0.09单价\nx1", text(popup.getContentView(), R.id.pointonine_num));
        assertEquals(View.VISIBLE, popup.getContentView().findViewById(R.id.pointoninegift_choosing).getVisibility());

        popup.getContentView().findViewById(R.id.sure_btn).performClick();
        // The popup closes once the gift has gone through.
        waitFor(() -> !popup.isShowing());
        assertEquals("赠送成功", ShadowToast.getTextOfLatestToast());

        // the server's count went down: the tool is greyed out as out of stock
        PopupWindow again = openTools(row);
        assertEquals("0.09单价\nx0", text(again.getContentView(), R.id.pointonine_num));
        assertEquals(View.VISIBLE, again.getContentView().findViewById(R.id.pointoninegift_inshort).getVisibility());
    }

    @Test
    public void aPageThatFailedToLoadIsAskedForAgainOnTheNextScroll() throws Exception {
        LoginActivityTest.logIn("13800000081");   // 老周: 25 idle apprentices, 20 a page
        Activity screen = Robolectric.buildActivity(ActiveStuActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.listview);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 21);   // page 1 and the footer
        StandIn.stop();
        try {
            ArticleTabTest.scrollToEnd(list);
            waitFor(() -> "通信出错，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
            // After the failure the footer's progress bar is hidden and its hint shown, so the
            // list can be scrolled again.
            assertEquals(View.GONE, screen.findViewById(R.id.listview_footer_progressbar).getVisibility());
            assertEquals(View.VISIBLE, screen.findViewById(R.id.listview_footer_hint_textview).getVisibility());
        } finally {
            StandIn.start();
        }
        ArticleTabTest.scrollToEnd(list);
        waitFor(() -> list.getAdapter().getCount() == 25);   // page 2's five; the footer is gone
    }

    /** The one apprentice's row, once the screen's list has come in. */
    private static View row(Activity screen, int listId) throws Exception {
        ListView list = screen.findViewById(listId);
        // Both conditions: rows drawn and an adapter of exactly one entry, so each screen must
        // list only 小李 for the signed-in master.
        waitFor(() -> list.getChildCount() > 0 && list.getAdapter().getCount() == 1);
        View row = list.getChildAt(0);
        assertEquals("小李", text(row, R.id.ljfh_item_name));
        return row;
    }

    /** The apprentice rows the list shows, without its footer. */
    private static int rows(ListView list) {
        // getCount includes footer views; subtracting them leaves the apprentice rows.
        return list.getCount() - list.getFooterViewsCount();
    }

    private static PopupWindow openTools(View row) throws Exception {
        row.findViewById(R.id.ljfh_item_jh).performClick();
        // Taken as the latest popup the application shadow has seen, so it must be the one opened
        // by the click above.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Waits until the tool count has been filled in.
        waitFor(() -> text(popup.getContentView(), R.id.pointonine_num).length() > 0);
        return popup;
    }

    public static String text(Object parent, int id) {
        // Takes an Activity or a View; anything else fails the cast to View.
        View v = parent instanceof Activity ? ((Activity) parent).findViewById(id) : ((View) parent).findViewById(id);
        return ((TextView) v).getText().toString();
    }

}
