/*
 * Checks the lists a logged-in master sees about apprentices: the two invited lists in
 * YQPersonActivity, the dividend list in LjfhActivity and the day rank lists in RankListActivity.
 * The @Before step starts StandIn, logs the master in and opens one article page so that the
 * server records a read before any list is loaded. row rebuilds a list row from its adapter and
 * joins the texts of the given views, so one assertEquals checks a whole row. assertRanked uses
 * the place shown on the rank screen both in the expected text and as the row index.
 */
package com.t139.rrz;

import static com.t139.rrz.ApprenticeTest.text;
import static com.t139.rrz.LoginActivityTest.logIn;
import static com.t139.standin.StartApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.t139.mz.R;
import com.t139.rrz.fragments.YQPersonFragment;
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

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * A master's lists against the stand-in: 大海 (13800000043, entered in the ranking) with 小雨, who
 * joined today, and 小雪, who joined yesterday and whose shared article was read.
 */
@RunWith(RobolectricTestRunner.class)
public class MasterListsTest {

    @Before
    public void logInAndReadXiaoxuesArticle() throws Exception {
        StandIn.start();
        logIn("13800000043");
        // the stand-in pays one read per reader and day: 0.08 to 小雪 and a 0.008 dividend to 大海
        new URL("http://api.newsapp.example/xlm78/wz/501-10045.html").openStream().close();
    }

    @After
    public void logOut() {
        MainApplication.userinfo = null;
    }

    @Test
    public void invitedListSortsByJoiningAndByDividends() throws Exception {
        FragmentActivity yq = Robolectric.buildActivity(YQPersonActivity.class).setup().get();
        List<ListView> lists = new ArrayList<>();
        // Each poll collects the views of the YQPersonFragment pages afresh, since pages attach
        // late. It ends once both lists exist and the second has its adapter.
        waitFor(() -> {
            lists.clear();
            for (Fragment f : yq.getSupportFragmentManager().getFragments()) {
                if (f instanceof YQPersonFragment && f.getView() != null) lists.add(f.getView().findViewById(R.id.listview));
            }
            return lists.size() == 2 && lists.get(1).getAdapter() != null;
        });
        // The first list orders by joining date, newest first: 小雨 from today comes before 小雪 from
        // yesterday.
        assertEquals("小雨 +0.00 未激活", row(lists.get(0), 0, R.id.username_tv, R.id.money_tv, R.id.jh_tv));
        assertEquals("小雪 +0.01 未激活", row(lists.get(0), 1, R.id.username_tv, R.id.money_tv, R.id.jh_tv));
        // Tab 2 moves the pager to item 1, whose list orders by dividends, so 小雪's 0.01 comes
        // above 小雨's 0.00.
        yq.findViewById(R.id.id_tab2).performClick();
        assertEquals(1, ((ViewPager) yq.findViewById(R.id.found_viewpager)).getCurrentItem());
        assertEquals("小雪 +0.01 未激活", row(lists.get(1), 0, R.id.username_tv, R.id.money_tv, R.id.jh_tv));
        assertEquals("小雨 +0.00 未激活", row(lists.get(1), 1, R.id.username_tv, R.id.money_tv, R.id.jh_tv));
    }

    @Test
    public void dividendsListShowsWhatEachApprenticeBroughtIn() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(2);
        // The dividend total shows 0.01 only after the server answer, so the test waits for it
        // before opening the detail screen.
        waitFor(() -> "0.01".equals(text(main, R.id.ljfh_num)));
        main.findViewById(R.id.one1_rl).performClick();
        Activity ljfh = StartApp.next(main, 10000);
        assertTrue(ljfh instanceof LjfhActivity);
        ListView list = ljfh.findViewById(R.id.ljfh_detail_list);
        waitFor(() -> list.getAdapter() != null);
        // Two rows, one for each apprentice.
        assertEquals(2, list.getAdapter().getCount());
        int[] ids = {R.id.ljfh_item_name, R.id.ljfh_count, R.id.ljfh_grade, R.id.ljfh_item_jh};
        assertEquals("小雨 0.00 普通用户 未激活", row(list, 0, ids));
        assertEquals("小雪 0.01 普通用户 未激活", row(list, 1, ids));
    }

    @Test
    public void dayRankListsShowTheMasterAtThePlacesTheRankScreenGives() throws Exception {
        RankActivity rank = Robolectric.buildActivity(RankActivity.class).setup().get();
        // Waits until today's place is no longer 未上榜, so the place can be read later for
        // assertRanked.
        waitFor(() -> !"未上榜".equals(text(rank, R.id.rank_current_day)));
        rank.findViewById(R.id.dayList).performClick();
        // The started RankListActivity is stepped through its lifecycle by hand, stopping before
        // visible(), so the test can act while the lists have not yet arrived.
        ActivityController<RankListActivity> screen = Robolectric.buildActivity(RankListActivity.class, shadowOf(rank).getNextStartedActivity())
                .create().start().postCreate(null).resume();
        Activity day = screen.get();
        ListView list = day.findViewById(R.id.ranklist);
        // before the lists come (the looper has not run yet) the user backs out of the spinner and
        // picks yesterday, which also ranks 老六 (小六 joined him)
        assertNull(list.getAdapter());
        // The newest dialog is the spinner, which the user backs out of.
        ShadowDialog.getLatestDialog().onBackPressed();
        day.findViewById(R.id.super_side).performClick();
        screen.visible();
        waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        // one apprentice today (小雨) and one yesterday (小雪); the list's rows may hold others too
        assertRanked(list, text(rank, R.id.rank_yesterday));
        // Switching back to today checks the master at the other place the rank screen gave.
        day.findViewById(R.id.this_side).performClick();
        assertRanked(list, text(rank, R.id.rank_current_day));
    }

    private static void assertRanked(ListView list, String place) {
        // The place doubles as a 1-based row index: place "3" reads row 2 and expects "3 大海
        // ID:10043 收徒：1人". It must therefore parse as an integer.
        assertEquals(place + " 大海 ID:10043 收徒：1人", row(list, Integer.parseInt(place) - 1,
                R.id.rank_item_site, R.id.rank_item_name, R.id.rank_item_id, R.id.rank_item_member));
    }

    /** The texts of row i's views, joined by spaces. */
    private static String row(ListView list, int i, int... ids) {
        // A null convertView makes the adapter inflate a fresh row.
        View v = list.getAdapter().getView(i, null, list);
        StringBuilder texts = new StringBuilder();
        // A space is added only before the second and later texts.
        for (int id : ids) texts.append(texts.length() == 0 ? "" : " ").append(text(v, id));
        return texts.toString();
    }
}
