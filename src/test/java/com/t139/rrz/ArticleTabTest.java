package com.t139.rrz;

import static com.t139.rrz.fragments.InviteShareTest.sharedAfter;
import static com.t139.standin.StartApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.t139.mz.R;
import com.t139.rrz.fragments.IndexFragment;
import com.t139.rrz.fragments.NewsFragment;
import com.t139.standin.StandIn;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;

/** Tab 0 (IndexFragment): its pager of category pages (NewsFragment), logged out, and its notice bar. */
@RunWith(RobolectricTestRunner.class)
public class ArticleTabTest {

    private ActivityController<MainActivity> screen;
    private MainActivity main;

    @Before
    public void openTab0() {
        StandIn.start();
        MainApplication.userinfo = null;
        screen = Robolectric.buildActivity(MainActivity.class).setup();
        main = screen.get();
    }

    @Test
    public void aPageReturnedToShowsItsRowsAgainAndPagesAgainAfterARefresh() throws Exception {
        ListView list = shownList();
        assertEquals(20, rows());   // 热门: the first page of every article
        scrollToEnd(list);
        waitFor(() -> rows() == 21);
        ViewGroup tabs = main.findViewById(R.id.rg_nav_content);
        tabs.getChildAt(1).performClick();   // 最新
        tabs.getChildAt(2).performClick();   // 推荐: 热门's page is dropped from the pager
        waitFor(() -> rows() == 2);
        tabs.getChildAt(0).performClick();   // back to 热门
        waitFor(() -> rows() == 21);

        SwipeRefreshLayout swipe = (SwipeRefreshLayout) list.getParent();
        pullDown(swipe);
        waitFor(() -> rows() == 20);
        // pulled again while the next page is on its way: that page is not added to the new list
        scrollToEnd(list);
        pullDown(swipe);
        waitFor(() -> rows() == 20 && !swipe.isRefreshing());
        Thread.sleep(500);
        LoginActivityTest.idle();
        assertEquals(20, rows());
        scrollToEnd(list);
        waitFor(() -> rows() == 21);
    }

    @Test
    public void aRefreshWhileTheServerIsDownShowsTheNetworkErrorAndRetryReloads() throws Exception {
        ListView list = shownList();
        View page = (View) list.getParent().getParent();
        StandIn.stop();
        try {
            pullDown((SwipeRefreshLayout) list.getParent());
            waitFor(() -> page.findViewById(R.id.view_neterror_tv_btn) != null
                    && page.findViewById(R.id.view_neterror_tv_btn).isShown());   // 网络连接失败 / 重新加载
            assertFalse(((SwipeRefreshLayout) list.getParent()).isRefreshing());
            // the emptied list is drawn without a crash and keeps no rows of the old data, only its footer
            list.draw(new Canvas(Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888)));
            assertEquals(1, list.getChildCount());
        } finally {
            StandIn.start();
        }
        page.findViewById(R.id.view_neterror_tv_btn).performClick();
        waitFor(() -> rows() == 20);
        assertFalse(page.findViewById(R.id.view_neterror_tv_btn).isShown());

        // logging out reloads the categories: twice with the server down, with a good load between
        int listeners = pageListeners();
        for (int i = 0; i < 2; i++) {
            LoginActivityTest.logIn("13800000011");
            StandIn.stop();
            try {
                LogOutTest.logOutOnTabThree(main);
                waitFor(() -> categoryRetry() != null && categoryRetry().isShown());
            } finally {
                StandIn.start();
            }
            categoryRetry().performClick();
            waitFor(() -> !categoryRetry().isShown() && rows() == 20);
        }
        // the reloads add no second listener for the tab strip
        assertEquals(listeners, pageListeners());
    }

    @Test
    public void thePriceToolCountdownStopsWhileTheScreenIsAwayAndGoesOnWhenItIsBack() throws Exception {
        LoginActivityTest.logIn("13800000121");
        // the user uses the price tool from My rewards and comes back
        screen.pause();
        ListView rewards = Robolectric.buildActivity(MyrewardActivity.class).setup().get().findViewById(R.id.listview);
        waitFor(() -> rewards.getChildCount() > 0);
        rewards.getChildAt(0).findViewById(R.id.btn).performClick();
        waitFor(() -> "使用成功，24小时内有效".equals(ShadowToast.getTextOfLatestToast()));
        screen.resume();
        TextView countdown = notice();
        waitFor(() -> countdown.getText().toString().startsWith("加成道具剩余"));

        screen.pause();
        String shown = countdown.getText().toString();
        Thread.sleep(1500);
        LoginActivityTest.idle();
        assertEquals(shown, countdown.getText().toString());
        screen.resume();
        waitFor(() -> !shown.equals(countdown.getText().toString()));
        screen.pause();   // its countdown stops with this test
        MainApplication.userinfo = null;
    }

    @Test
    public void theActivityBannerOpensFestivalActivityOnItsPage() throws Exception {
        ListView list = shownList();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        list.performItemClick(list.getChildAt(0), 0, 0);   // row 0: 【活动】五一活动：分享翻倍赚
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FestivalActivity.class.getName(), intent.getComponent().getClassName());
        FestivalActivity festival = Robolectric.buildActivity(FestivalActivity.class, intent).setup().get();
        assertEquals("http://api.newsapp.example/xlm78/hd/9001-0.html",
                shadowOf((WebView) festival.findViewById(R.id.webview)).getLastLoadedUrl());

        // sharing asks a logged-out user to log in; the page waits and then shows the user's own link
        festival.findViewById(R.id.share_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sure_btn).performClick();
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginSelectActivity.class.getName(), login.getComponent().getClassName());
        assertFalse(festival.isFinishing());
        LoginActivityTest.logIn("13800000011");
        shadowOf(festival).receiveResult(login, Activity.RESULT_CANCELED, null);
        assertEquals("http://api.newsapp.example/xlm78/hd/9001-10011.html",
                shadowOf((WebView) festival.findViewById(R.id.webview)).getLastLoadedUrl());
        // and what is shared from then on is that link too
        festival.findViewById(R.id.share_btn).performClick();
        SendMessageToWX.Req req = sharedAfter(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.dialog_share_selector_iv_wechat));
        assertEquals("http://api.newsapp.example/xlm78/hd/9001-10011.html",
                ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        MainApplication.userinfo = null;
    }

    /** Tab 0's own 重新加载 for its categories, beside the pager whose pages hold buttons of that id. */
    private View categoryRetry() {
        ViewGroup frame = (ViewGroup) main.findViewById(R.id.mViewPager).getParent();
        for (int i = 0; i < frame.getChildCount(); i++) {
            View retry = frame.getChildAt(i).findViewById(R.id.view_neterror_tv_btn);
            if (frame.getChildAt(i).getId() != R.id.mViewPager && retry != null) return retry;
        }
        return null;
    }

    /** Tab 0's notice line. */
    private TextView notice() {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof IndexFragment) return f.getView().findViewById(R.id.notice_text);
        }
        return null;
    }

    /** The page listeners on tab 0's pager. */
    private int pageListeners() throws Exception {
        Field listeners = ViewPager.class.getDeclaredField("mOnPageChangeListeners");
        listeners.setAccessible(true);
        return ((List<?>) listeners.get(main.findViewById(R.id.mViewPager))).size();
    }

    /** The list of the category page the pager shows, once it has rows. */
    private ListView shownList() throws InterruptedException {
        waitFor(() -> rows() > 0);
        return pageList();
    }

    private int rows() {
        ListView list = pageList();
        return list == null ? 0 : list.getCount() - list.getFooterViewsCount();
    }

    private ListView pageList() {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof NewsFragment && f.getUserVisibleHint() && f.getView() != null) {
                return f.getView().findViewById(R.id.listview);
            }
        }
        return null;
    }

    /**
     * What pulling the list down does: SwipeRefreshLayout calls its listener once its spinner has
     * settled, and that animation is not run under Robolectric.
     */
    private static void pullDown(SwipeRefreshLayout swipe) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    /** A fling to the list's end: the list comes to rest with its last row shown. */
    static void scrollToEnd(ListView list) throws Exception {
        list.setSelection(list.getCount() - 1);
        waitFor(() -> list.getLastVisiblePosition() == list.getCount() - 1);
        Field listener = AbsListView.class.getDeclaredField("mOnScrollListener");
        listener.setAccessible(true);
        ((AbsListView.OnScrollListener) listener.get(list)).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }
}
