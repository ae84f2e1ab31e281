/*
 * Checks favourites against StandIn. The first test collects an article from NewsActivity, sees it
 * listed in MyCollectActivity, deletes it there and confirms the server's list no longer has it.
 * The second fills more than one page of favourites through the server API, then fails the next
 * page and its retry with the server stopped, and checks that the list keeps only its footer.
 */
package com.t139.rrz;

import static com.t139.rrz.NewsActivityTest.ask;
import static com.t139.rrz.LoginActivityTest.logIn;
import static com.t139.standin.StartApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.t139.mz.R;
import com.t139.rrz.beans.NewsBean;
import com.t139.standin.StandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Collect an article in NewsActivity, then delete it in MyCollectActivity. */
@RunWith(RobolectricTestRunner.class)
public class MyCollectActivityTest {

    @After
    public void logOut() {
        MainApplication.userinfo = null;
    }

    @Test
    public void aCollectedArticleCanBeDeleted() throws Exception {
        StandIn.start();
        logIn("13800000002");
        // what the articles list hands over for article 502
        NewsBean article = new NewsBean();
        article.setId("502");
        article.setTitle("手机电池这样充，寿命更长");
        article.setLinkUrl("http://api.newsapp.example/xlm78/wz/502-10002.html");
        // The article is handed over under the key newsbean, the same key the article list uses.
        ActivityController<NewsActivity> screen = Robolectric.buildActivity(NewsActivity.class, new Intent().putExtra("newsbean", article)).setup();
        NewsActivity news = screen.get();
        news.findViewById(R.id.collect_but).performClick();
        waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        // leaving the article stops its reading timer, which would reward whoever is logged in later
        screen.pause();

        MyCollectActivity collect = Robolectric.buildActivity(MyCollectActivity.class).setup().get();
        ListView list = collect.findViewById(R.id.listview);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // Reads the first laid-out child, the only favourite, and compares its title.
        assertEquals(article.getTitle(), ((TextView) list.getChildAt(0).findViewById(R.id.news_fragment_adapter_title)).getText().toString());

        // right_layout switches the list into delete mode, which shows the confirm button.
        collect.findViewById(R.id.right_layout).performClick();
        View delete = collect.findViewById(R.id.col_delect_sure);
        assertEquals(View.VISIBLE, delete.getVisibility());
        // Selects the row before confirming the delete.
        list.performItemClick(list.getChildAt(0), 0, 0);
        delete.performClick();

        waitFor(() -> list.getAdapter().getCount() == 0);
        assertEquals(View.GONE, delete.getVisibility());
        // The server's list for user 10002 must no longer contain news 502.
        assertFalse(ask("keep_wz_list", "10002").contains("\"news_id\":\"502\""));
    }

    @Test
    public void aRetryThatFailsAgainShowsNoneOfTheOldRows() throws Exception {
        StandIn.start();
        logIn("13800000082");
        for (int id = 501; id <= 521; id++) {   // 21 favourites: a full first page and one more
            ask("add_keep_wz&news_id=" + id, "10082");
        }
        MyCollectActivity collect = Robolectric.buildActivity(MyCollectActivity.class).setup().get();
        ListView list = collect.findViewById(R.id.listview);
        // 21 counts the 20 rows of the first page plus the footer.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 21);   // 20 rows and the footer
        // Stopped before scrolling so the second page request fails.
        StandIn.stop();
        try {
            ArticleTabTest.scrollToEnd(list);   // the second page fails: 网络连接失败 / 重新加载
            waitFor(() -> collect.findViewById(R.id.view_neterror_tv_btn) != null && collect.findViewById(R.id.view_neterror_tv_btn).isShown());
            collect.findViewById(R.id.view_neterror_tv_btn).performClick();   // fails again
            waitFor(() -> list.getChildCount() == 1);   // the footer alone
        } finally {
            // Restarting in finally leaves the server running for later tests even when a wait
            // fails.
            StandIn.start();
        }
    }
}
