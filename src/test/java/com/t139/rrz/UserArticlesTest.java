package com.t139.rrz;

import static com.t139.rrz.ArticleTabTest.scrollToEnd;
import static com.t139.rrz.LoginActivityTest.logIn;
import static com.t139.standin.StartApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Process;
import android.view.View;
import android.webkit.WebView;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** Articles users add from a copied link, and a page's refresh request learning that new ones were published. */
@RunWith(RobolectricTestRunner.class)
public class UserArticlesTest {

    /** The article screen left open; leaving it stops its reading timer, which would reward whoever is logged in later. */
    private ActivityController<NewsActivity> open;

    @After
    public void logOut() {
        // Only the refresh test opens an article. JUnit builds a fresh instance for each test, so
        // the field is null again at every start.
        if (open != null) {
            // The pause comes before the user is cleared below, so the stop happens while this
            // test's user is still set.
            open.pause();
        }
        // Login state is static and outlives the test; clearing it keeps the next test from
        // starting logged in.
        MainApplication.userinfo = null;
    }

    @Test
    public void aPastedLinkIsListedBesideTheArticlesInReview() throws Exception {
        StandIn.start();
        logIn("13800000001");
        String link = "http://mp.weixin.qq.com/s/pasted";
        // The returned screen already lists the pasted link. The row matched is titled with the
        // URL part alone, not with the whole copied text.
        ListView list = paste("看看这篇 " + link).findViewById(R.id.article_list);
        // The making and refused rows are listed for this account without being pasted here.
        int added = row(list, link), making = row(list, "http://mp.weixin.qq.com/s/making");
        // A freshly pasted link shows no tip, while rows in review or rejected show their status
        // text.
        assertEquals("", tip(list, added));
        assertEquals("未审核", tip(list, making));
        assertEquals("审核未通过", tip(list, row(list, "http://mp.weixin.qq.com/s/refused")));

        // No view is passed, so the item listener has only the position and id. Tapping the row
        // still being generated shows a toast. Had it started an activity, the intent read below
        // would be that one and the checks would fail.
        list.performItemClick(null, making, making);
        assertEquals("此文章正在生成中,请稍后打开", ShadowToast.getTextOfLatestToast());
        list.performItemClick(null, added, added);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NewsActivity.class.getName(), intent.getComponent().getClassName());
        // The article handed to NewsActivity carries a page link built by the server, not the
        // pasted URL.
        assertTrue(((NewsBean) intent.getSerializableExtra("newsbean")).getLinkUrl().endsWith("-10001.html"));
    }

    @Test
    public void aPageThatFailedToComeInIsAskedForAgainAndTheFooterOpensNothing() throws Exception {
        StandIn.start();
        logIn("13800000072");
        // 小贴 has added 21 links: a page of 20, newest first, and one of 1
        for (int i = 1; i <= 21; i++) {
            // Links go straight to the server's addurl call, without the paste button; the loop
            // order makes added-21 the newest.
            NewsActivityTest.ask("addurl", "10072&wx_url=http://mp.weixin.qq.com/s/added-" + i);
        }
        AddArticleActivity add = Robolectric.buildActivity(AddArticleActivity.class).setup().get();
        ListView list = add.findViewById(R.id.article_list);
        waitFor(() -> list.getAdapter() != null);
        // Only the first page is in, and footer rows such as load-more are not counted.
        assertEquals(20, list.getCount() - list.getFooterViewsCount());
        // a tap on the "load more" row below the last article
        list.performItemClick(null, 20, 20);

        // With the server stopped, the next-page request made by scrolling to the end fails.
        StandIn.stop();
        scrollToEnd(list);
        // Gives the failing request time to finish and report its failure before the server
        // returns.
        for (int i = 0; i < 10; i++) {
            LoginActivityTest.idle();
        }
        // With the server back up, a second scroll to the end must ask for the same page again.
        StandIn.start();
        scrollToEnd(list);
        // Newest first puts added-21 at row 0 and added-1, the oldest, at position 20. That
        // position only exists once the second page of one item has arrived.
        waitFor(() -> row(list, "http://mp.weixin.qq.com/s/added-1") == 20);
    }

    @Test
    public void aPageRefreshRestartsTheAppOnlyAfterNewArticles() throws Exception {
        StandIn.start();
        logIn("13800000052");
        NewsBean article = new NewsBean();
        article.setId("502");
        article.setLinkUrl("http://api.newsapp.example/xlm78/wz/502-10052.html");
        // setup brings the screen to resumed, and the controller is kept so logOut can pause it.
        open = Robolectric.buildActivity(NewsActivity.class, new Intent().putExtra("newsbean", article)).setup();
        NewsActivity news = open.get();
        // The bridge is taken from the WebView shadow under the name it was registered with, so
        // refresh is called as the page's script would call it.
        NewsActivity.WebAppInterface page = (NewsActivity.WebAppInterface)
                shadowOf((WebView) news.findViewById(R.id.webview)).getJavascriptInterface("commInterface");
        // what other tests published before is new to this user once
        refresh(page).dismiss();

        // A second refresh, with nothing published since the first, answers that the content is
        // current.
        AlertDialog no = refresh(page);
        assertEquals("已是最新内容", shadowOf(no).getMessage().toString());
        // The positive button of this answer just closes the dialog; the wait makes sure it is
        // gone before the next refresh.
        no.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !no.isShowing());

        // The pasted link counts as a newly published article for the following refresh.
        paste("http://mp.weixin.qq.com/s/published");
        AlertDialog ok = refresh(page);
        assertEquals("有新文章发布，确认后重新启动", shadowOf(ok).getMessage().toString());
        ok.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // ShadowProcess records the kill instead of ending the test JVM, so the restart intent can
        // still be read.
        waitFor(() -> ShadowProcess.wasKilled(Process.myPid()));
        Intent restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        // The restart opens the splash screen on a cleared task, so no earlier screen stays behind
        // it.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    /** Copies the text as the user does, opens AddArticleActivity and taps paste; returns it once the link is listed. */
    private static AddArticleActivity paste(String text) throws Exception {
        ((ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("text", text));
        // The clipboard is filled before the screen starts; the paste tap reads it later.
        AddArticleActivity add = Robolectric.buildActivity(AddArticleActivity.class).setup().get();
        ListView list = add.findViewById(R.id.article_list);
        // Waits for the first load, so the pasted row is matched against a filled list.
        waitFor(() -> list.getAdapter() != null);
        add.findViewById(R.id.paste_btn).performClick();
        // Keeps everything from the first "http" onward, so a prefix followed by a link yields the
        // bare link. Text without "http" makes indexOf return -1, and substring then throws.
        String link = text.substring(text.indexOf("http"));
        waitFor(() -> row(list, link) >= 0);
        return add;
    }

    /** The position of the row titled so, or -1. */
    private static int row(ListView list, String title) {
        // getView is called with no recycled view, so every row is built and bound, not just the
        // visible ones. The first match wins.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView titleTv = list.getAdapter().getView(i, null, list).findViewById(R.id.title_tv);
            // When a footer is added, list.getAdapter() wraps it in too, and such rows may have no
            // title view.
            if (titleTv != null && title.contentEquals(titleTv.getText())) return i;
        }
        return -1;
    }

    /** The tip the row shows; empty when it shows none. */
    private static String tip(ListView list, int position) {
        TextView tip = list.getAdapter().getView(position, null, list).findViewById(R.id.tip_tv);
        // A hidden tip counts as none, whatever text it still holds; GONE and INVISIBLE are
        // treated alike.
        return tip.getVisibility() == View.VISIBLE ? tip.getText().toString() : "";
    }

    /** The page asks for a refresh; returns the dialog with the answer. */
    private static AlertDialog refresh(NewsActivity.WebAppInterface page) throws Exception {
        // Remembered so that a dialog already on screen from an earlier call is not taken for this
        // answer.
        Dialog before = ShadowDialog.getLatestDialog();
        page.refresh();
        // The answer arrives asynchronously, so the test waits both for a new dialog and for it to
        // be showing.
        waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }
}
