/*
 * Follows an article from the articles tab into NewsActivity and through the share popup to
 * WeChat, then checks that the server gave the share reward. ask posts a backend request for a
 * user id straight to the server and returns the raw reply as text, and other tests here use it
 * too. count counts how often a text appears in that reply. shownList searches a view tree for the
 * visible ListView of the current pager page.
 */
package com.t139.rrz;

import static com.t139.rrz.LoginActivityTest.logIn;
import static com.t139.rrz.fragments.InviteShareTest.sharedAfter;
import static com.t139.standin.StartApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.t139.mz.R;
import com.t139.rrz.beans.NewsBean;
import com.t139.standin.StandIn;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Articles tab -> NewsActivity -> share popup -> WeChat. */
@RunWith(RobolectricTestRunner.class)
public class NewsActivityTest {

    @After
    public void logOut() {
        MainApplication.userinfo = null;
    }

    @Test
    public void anArticleFromTheListIsSharedToWeChat() throws Exception {
        StandIn.start();
        logIn("13800000001");
        // Counts the 分享文章 entries in the points list before sharing, so the reward shows up as
        // exactly one more.
        int sharePointsBefore = count(ask("jf_list", "10001"), "分享文章");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView[] list = new ListView[1];
        // The pager holds one ListView per page, so shownList picks the visible one. More than two
        // rows ensures row 1 exists.
        waitFor(() -> (list[0] = shownList(main.findViewById(R.id.mViewPager))) != null
                && list[0].getAdapter() != null && list[0].getAdapter().getCount() > 2);

        // row 0 is an activity page; row 1 an article
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // Clicks position 1, the article row, which records the start of NewsActivity.
        list[0].performItemClick(list[0].getChildAt(1), 1, 1);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NewsActivity.class.getName(), intent.getComponent().getClassName());
        NewsBean article = (NewsBean) intent.getSerializableExtra("newsbean");
        assertEquals("看新闻也能赚钱：分享文章的正确姿势", article.getTitle());

        ActivityController<NewsActivity> screen = Robolectric.buildActivity(NewsActivity.class, intent).setup();
        NewsActivity news = screen.get();
        // The WebView must have loaded the article's own link.
        assertEquals(article.getLinkUrl(), shadowOf((WebView) news.findViewById(R.id.webview)).getLastLoadedUrl());
        news.findViewById(R.id.share_but).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // The tips text is filled in asynchronously, and the test waits for it before sharing.
        waitFor(() -> ((TextView) popup.getContentView().findViewById(R.id.tips_tv)).getText().length() > 0);
        SendMessageToWX.Req req = sharedAfter(popup.getContentView().findViewById(R.id.dialog_share_selector_iv_wechat));
        // WeChat comes to the front; leaving stops the reading timer, which would reward whoever is logged in later
        screen.pause();
        assertEquals(article.getTitle(), req.message.title);
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        // the server gave the share reward
        waitFor(() -> count(ask("jf_list", "10001"), "分享文章") == sharePointsBefore + 1);
    }

    /** What the server now reports for this user (backend request "ac"). */
    static String ask(String ac, String uid) {
        try {
            // setDoOutput makes HttpURLConnection send a POST carrying the form body written
            // below.
            HttpURLConnection connection = (HttpURLConnection) new URL("http://api.newsapp.example/xlm78/api.php?ac=" + ac).openConnection();
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                // The body carries the uid and dataType=1.
                out.write(("uid=" + uid + "&dataType=1").getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            // Any I/O failure becomes an AssertionError, so callers fail the test without
            // declaring checked exceptions.
            throw new AssertionError(e);
        }
    }

    private static int count(String text, String part) {
        // split with limit -1 keeps trailing empty pieces, so pieces minus one equals the count:
        // "a分享文章b分享文章" splits into 3 and gives 2. The part is used as a regular expression.
        return text.split(part, -1).length - 1;
    }

    /**
     * A depth-first search that returns the first ListView that isShown, which also requires every
     * ancestor to be visible.
     */
    static ListView shownList(View v) {
        if (v instanceof ListView && v.isShown()) {
            return (ListView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView found = shownList(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        // null means no visible ListView in this subtree.
        return null;
    }
}
