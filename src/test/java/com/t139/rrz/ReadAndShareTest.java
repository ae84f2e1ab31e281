/*
 * Robolectric tests for NewsActivity's reading reward, its QQ share path and the web-page bridge
 * that opens it. Each test keeps the NewsActivity it builds in open, and logOut pauses it before
 * clearing userinfo, for the reason given on the field. The reward test polls the main looper with
 * real sleeps until the coin toast appears, because the reward follows a real delay. The share
 * test checks the popup closes without starting an activity. The web test calls the JavaScript
 * interface directly and follows the intent it starts.
 */
package com.t139.rrz;

import static com.t139.rrz.LoginActivityTest.logIn;
import static com.t139.rrz.NewsActivityTest.ask;
import static com.t139.rrz.NewsActivityTest.shownList;
import static com.t139.standin.StartApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.t139.mz.R;
import com.t139.rrz.beans.NewsBean;
import com.t139.standin.StandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

/** NewsActivity's other jobs: the reading reward, the QQ share, and a web page handing it an article. */
@RunWith(RobolectricTestRunner.class)
public class ReadAndShareTest {

    /** The article screen left open; leaving it stops its reading timer, which would reward whoever is logged in later. */
    private ActivityController<NewsActivity> open;

    @After
    public void logOut() {
        // open stays null when a test failed before building the activity.
        if (open != null) {
            open.pause();
        }
        MainApplication.userinfo = null;
    }

    @Test
    public void readingAnArticleFromTheListEarnsTheReadingReward() throws Exception {
        StandIn.start();
        logIn("13800000051");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A one-element array lets the waitFor lambda keep the list it finds, since a lambda may
        // only use effectively final locals.
        ListView[] list = new ListView[1];
        waitFor(() -> (list[0] = shownList(main.findViewById(R.id.mViewPager))) != null
                && list[0].getAdapter() != null && list[0].getAdapter().getCount() > 2);
        list[0].performItemClick(list[0].getChildAt(1), 1, 1);
        // The click only records the start intent on the application's shadow; building
        // NewsActivity from that intent gives it the extras the list put in.
        open = Robolectric.buildActivity(NewsActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();

        // the app asks for the reward after 15 to 25 s of reading and shows it in a coin toast
        for (int i = 0; i < 300 && coinToast() == null; i++) {
            // Each round advances the main looper by 50 ms of virtual time and sleeps 100 ms of
            // real time; 300 rounds allow at least 30 s of real time, above the 25 s limit.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(100);
        }
        assertEquals("阅读奖励 +2积分", coinToast().getText().toString());
        assertTrue(ask("jf_list", "10051").contains("阅读文章"));
        // leaving and coming back after the reward starts no second reward timer
        open.pause();
        open.resume();
        // Reflection is needed because myThread is a private field of NewsActivity.
        Field timer = NewsActivity.class.getDeclaredField("myThread");
        timer.setAccessible(true);
        assertFalse(((Thread) timer.get(open.get())).isAlive());
    }

    @Test
    public void sharingToQqWithoutQqSaysItIsMissing() throws Exception {
        StandIn.start();
        logIn("13800000051");
        // The bean is filled by hand with id, title and link, so the screen opens without going
        // through the list.
        NewsBean article = new NewsBean();
        article.setId("502");
        article.setTitle("手机电池这样充，寿命更长");
        article.setLinkUrl("http://api.newsapp.example/xlm78/wz/502-10051.html");
        open = Robolectric.buildActivity(NewsActivity.class, new Intent().putExtra("newsbean", article)).setup();
        NewsActivity news = open.get();
        news.findViewById(R.id.share_but).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.dialog_share_selector_iv_qq).performClick();

        // With no QQ client present, the share must end in this toast, close the popup and start
        // no activity.
        waitFor(() -> "您没有安装qq客户端".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(popup.isShowing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aPageOpensItsArticleForSharing() throws Exception {
        StandIn.start();
        WebviewActivity web = Robolectric.buildActivity(WebviewActivity.class, new Intent()
                .putExtra("url", "http://www.app.example/member_help.html").putExtra("title", "会员帮助")).setup().get();
        WebviewActivity.WebAppInterface page = (WebviewActivity.WebAppInterface)
                shadowOf((WebView) web.findViewById(R.id.webview)).getJavascriptInterface("commInterface");
        String url = "http://api.newsapp.example/xlm78/wz/502-0.html";
        page.toShareActivity(url);

        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NewsActivity.class.getName(), intent.getComponent().getClassName());
        open = Robolectric.buildActivity(NewsActivity.class, intent).setup();
        NewsActivity news = open.get();
        // The new NewsActivity must load exactly the url the page handed over.
        assertEquals(url, shadowOf((WebView) news.findViewById(R.id.webview)).getLastLoadedUrl());
        assertFalse(news.isFinishing());
    }

    /** The text of the latest toast when it is NewsActivity's coin toast, else null. */
    private static TextView coinToast() {
        Toast toast = ShadowToast.getLatestToast();
        // Plain text toasts have no custom view, so they give null and the polling loop keeps
        // waiting.
        return toast == null || toast.getView() == null ? null : toast.getView().findViewById(R.id.vcoin_content);
    }
}
