/*
 * A home screen shows a scrollable row of category tabs bound to a ViewPager of NewsFragment
 * pages, with a notice bar above them. initView seeds two default categories and requests the rest
 * from the server. On success it builds the tab views and the fragment list from the shared cates
 * list. On failure it inflates a network-error view with a retry button. Each onResume fetches the
 * notice. A type-1 notice starts a one-second Timer whose task works out hh:mm:ss and posts
 * message codes to a Handler, and that Handler redraws, hides or re-fetches the notice.
 */
package com.t139.rrz.fragments;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ex.BaseFragment;
import com.lidroid.xutils.ui.LoadingView;
import com.lidroid.xutils.util.OSUtils;
import com.lidroid.xutils.util.ToastUtil;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.t139.mz.R;
import com.t139.oprate.ACache;
import com.t139.rrz.MainApplication;
import com.t139.rrz.beans.ClassifiedBean;
import com.t139.rrz.beans.ClassifiedBeanList;
import com.t139.rrz.beans.NoticeBean;
import com.t139.rrz.http.BaseRequestCallBack;
import com.t139.rrz.http.CommonMyRequestCallBack;
import com.t139.rrz.http.HttpHepler;
import com.t139.rrz.ui.ClassifyView;
import com.t139.rrz.ui.NoticeBar;
import com.t139.rrz.ui.TitleBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class IndexFragment extends BaseFragment {

    @ViewInject(R.id.mHsv)
    private HorizontalScrollView horizontalScrollView;
    @ViewInject(R.id.mViewPager)
    private ViewPager viewPager;
    @ViewInject(R.id.head_bar)
    private TitleBar titleBar;
    @ViewInject(R.id.rg_nav_content)
    private LinearLayout rg_nav_content;//导航内容
    @ViewInject(R.id.loadingview)
    private LoadingView loadingView;
    /**
     * Created on the first click of the left title-bar button and reused after that. It is built
     * over the same cates list the tabs use.
     */
    private ClassifyView classifyView;
    /**
     * Index of the highlighted tab, updated by selectTab. It starts at 0, so after a load initTabs
     * highlights the first default tab.
     */
    private int columnSelectIndex;
    private TabFragmentPagerAdapter mAdapter;
    @ViewInject(R.id.base_net_error)
    private ViewStub viewStub;
    private View netErrorView;
    /**
     * Holds one NewsFragment per entry of cates, in the same order. The adapter reads this list
     * directly, so it must be refilled before notifyDataSetChanged.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    @ViewInject(R.id.notice_bar)
    private NoticeBar noticeBar;
    /**
     * While false, getNotice only hides the bar. A user's close therefore lasts until initView
     * sets it back to true.
     */
    private boolean noticeFlag;
    /**
     * Seconds left on the countdown. The timer task decrements it once per tick.
     */
    private long remainTime = 0;
    /**
     * 86400 seconds. It is compared with currentTimeMillis()/1000, so the notice time from the
     * server is treated as seconds too.
     */
    private long oneDay = 24 * 3600;  // 加成倒计时，24个小时
    private long currentTime;
    private TimerTask myTimeTask;
    private Timer myTimer;
    /**
     * The timer task writes hh, mm and ss, and the Handler reads them when it builds the text for
     * message 12.
     */
    private int hh;
    private int mm;
    private int ss;
    /**
     * Holds the "stopncd" flag. When the timer task reads "1" it cancels the countdown and hides
     * the bar.
     */
    private ACache aCache;
    /**
     * The builder and the span are reused on every tick instead of being allocated again each
     * second.
     */
    private SpannableStringBuilder builder;
    private ForegroundColorSpan orangeSpan;

    @Override
    public void onResume() {
        super.onResume();
        // Each resume fetches the notice again, which restarts the countdown that onPause
        // cancelled.
        getNotice();
    }

    @Override
    public void onPause() {
        super.onPause();
        // 倒计时随页面停止，onResume 的 getNotice 会重新开始
        if (myTimer != null) {
            myTimer.cancel();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_index;
    }

    @Override
    public void initView() {
        super.initView();

        // Re-enables the notice bar whenever the view is built again.
        noticeFlag = true;
        builder = new SpannableStringBuilder("");
        orangeSpan = new ForegroundColorSpan(getResources().getColor(R.color.holo_orange_light));
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        loadingView.loadView();
        aCache = ACache.get(getActivity());
        // Resets the stop flag so a new countdown runs until something writes "1".
        aCache.put("stopncd", "0");
        doGetUserNewsCate();
    }

    /**
     * 获取公告
     */
    private void getNotice() {

        // With no logged-in user, the bar stays hidden and no request is made.
        if (MainApplication.userinfo == null) {
            if (noticeBar != null) {
                noticeBar.setVisibility(View.GONE);
            }

        } else {
            if (noticeFlag) {
                noticeBar.setVisibility(View.VISIBLE);
                // 公告文字以跑马灯方式滚动
                final TextView noticeText = (TextView) noticeBar.findViewById(R.id.notice_text);
                noticeText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                noticeText.setSingleLine(true);
                // A marquee TextView only scrolls while it is selected or focused. The repeat
                // limit of -1 makes it scroll without end.
                noticeText.setSelected(true);
                noticeText.setFocusable(true);
                noticeText.setFocusableInTouchMode(true);
                noticeText.setMarqueeRepeatLimit(-1);

                noticeBar.setNoticeCloseListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        noticeFlag = false;
                        noticeBar.setVisibility(View.GONE);
                    }
                });


                BaseRequestCallBack<NoticeBean> callBack = new BaseRequestCallBack<>();
                callBack.init(new CommonMyRequestCallBack<NoticeBean>() {
                    @Override
                    public void doSuccess(NoticeBean result) {
                        // A null result hides the bar. Types other than 1, 2 and 3 leave the bar
                        // as it is.
                        if (result == null) {
                            noticeBar.setVisibility(View.GONE);
                        } else {
                            NoticeBean.ArtNoticeBean artNoticeBean = result.getAiticle();
                            switch (artNoticeBean.getType()) {
                                case 1:
                                    long setTime = artNoticeBean.getTime();
                                    currentTime = System.currentTimeMillis() / 1000;
                                    // For example, if setTime is one hour before now, the
                                    // difference is 3600 and remainTime is 86400 - 3600 = 82800,
                                    // which shows as 23:00:00. Once 24 hours have passed, the bar
                                    // is hidden instead.
                                    if (currentTime - setTime < oneDay) {

                                        remainTime = oneDay - currentTime + setTime;
                                        countTime();
                                    } else {
                                        noticeBar.setVisibility(View.GONE);
                                    }
                                    break;
                                case 2:
                                    noticeBar.setNotice("您拥有文章单价加成道具，使用后分享收益提升12.5%。");
                                    break;
                                case 3:
                                    noticeBar.setNotice("您可使用积分兑换文章单价道具，至少提升12.5%的分享收益。");
                                    break;
                                default:
                                    break;

                            }
                        }
                    }

                    @Override
                    public void doFail() {
                        // On failure only a toast is shown, and the bar keeps its current
                        // visibility.
                        ToastUtil.showShort(getActivity(), "信息初始化失败");
                    }
                }, getActivity(), NoticeBean.class);
                HttpHepler.getInstance().getInitNotice(callBack);
            } else {
                noticeBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Any earlier timer is cancelled so that two tasks never decrement remainTime at once. A
     * cancelled Timer cannot be scheduled again, so a new one is created each time.
     */
    private void countTime() {
        if (myTimer != null) {
            myTimer.cancel();
        }

        myTimer = new Timer();
        myTimeTask = new TimerTask() {

            @Override
            public void run() {

                // Reads the shared cache flag on every tick. Message 13 hides the bar on the UI
                // side.
                if (aCache.getAsString("stopncd").equals("1")) {
                    myTimer.cancel();
                    handler.sendEmptyMessage(13);

                }
                // The count is decremented before it is formatted. Because the first run happens
                // at once, the first text shows remainTime - 1.
                remainTime--;
                // Going below zero stops the timer. Message 14 makes getNotice re-fetch, which
                // decides whether the bar stays.
                if (remainTime < 0) {
                    myTimer.cancel();
                    handler.sendEmptyMessage(14);
                } else {
                    // For example, 82799 gives hh = 82799/3600 = 22, mm = 1379 % 60 = 59 and ss =
                    // 82799 % 60 = 59, so the text reads 22:59:59.
                    hh = (int) remainTime / 60 / 60;
                    mm = (int) remainTime / 60 % 60;
                    ss = (int) remainTime % 60;
                    handler.sendEmptyMessage(12);
                }
            }
        };
        // The first run has no delay, and later runs come every 1000 ms on the Timer's own thread.
        myTimer.schedule(myTimeTask, 0, 1000);
    }

    /**
     * Pads single-digit values to two characters: 5 becomes "05", while 12 stays "12".
     */
    private String longToString(long value) {
        if (value < 10) {
            return "0" + value;
        }
        return value + "";
    }

    /**
     * Views can only be changed on the UI thread, so the timer task sends codes here. Code 12
     * redraws the countdown text, 13 hides the bar and 14 re-fetches the notice.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 12://倒计时行为

                    builder.clear();
                    builder.append("加成道具剩余" + longToString(hh) + ":" + longToString(mm) + ":" + longToString(ss) + ",请尽快分享文章。");
                    Log.e("setSpan", builder.length() + "");
                    // The span starts after the six-character prefix and ends after the time text.
                    // With two-digit fields it covers characters 6 to 14, so only the hh:mm:ss
                    // part turns orange.
                    builder.setSpan(orangeSpan, "加成道具剩余".length(), ("加成道具剩余" + longToString(hh) + ":" + longToString(mm) + ":" + longToString(ss)).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    noticeBar.setNotice(builder);
                    break;
                case 13:
                    noticeBar.setVisibility(View.GONE);
                    break;
                case 14:
                    getNotice();
                    break;
            }
        }
    };
    /**
     * Shared by the tab row, the fragment list and the category popup. After a load, the two
     * default entries come first and the server categories follow in order.
     */
    private List<ClassifiedBean> cates = new ArrayList<>();

    @OnClick(R.id.head_bar_left)
    public void showClassic(View v) {
        if (classifyView != null) {
            classifyView.showPopView(titleBar);
        } else {
            classifyView = new ClassifyView(getActivity(), cates);
            // Picking a category only moves the pager. The page-change listener then highlights
            // the tab and scrolls to it.
            classifyView.setOnSelectedListenner(new ClassifyView.OnSelectedListenner() {
                @Override
                public void callBack(int position) {
                    viewPager.setCurrentItem(position);
                }
            });
            classifyView.showPopView(titleBar);
        }
    }

    private void initTabs() {
        // Clearing the row first keeps a reload from adding a second set of tabs.
        rg_nav_content.removeAllViews();
        int count = cates.size();
        for (int i = 0; i < count; i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.leftMargin = 5;
            params.rightMargin = 5;
            TextView columnTextView = new TextView(getContext());
            columnTextView.setTextAppearance(getActivity(), R.style.top_category_scroll_normal_item_text);
            columnTextView.setGravity(Gravity.CENTER);
            columnTextView.setPadding(10, 5, 10, 5);
            // Each tab's id equals its position in cates.
            columnTextView.setId(i);
            columnTextView.setText(cates.get(i).getCata());
            columnTextView.setTextColor(getResources().getColorStateList(R.color.top_category_scroll_text_color_day));
            // Sets both the view's selected state and the bean's flag, so cates reflects the
            // highlighted tab.
            if (columnSelectIndex == i) {
                columnTextView.setTextAppearance(getActivity(), R.style.top_category_scroll_selected_item_text);
                columnTextView.setSelected(true);
                cates.get(i).setSelected(true);

            } else {
                cates.get(i).setSelected(false);
            }
            columnTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Walks every tab and selects only the one clicked. The pager is moved to its
                    // index, and selectTab then restyles all tabs through onPageSelected.
                    for (int i = 0; i < rg_nav_content.getChildCount(); i++) {
                        View localView = rg_nav_content.getChildAt(i);
                        if (localView != v) {
                            localView.setSelected(false);
                        } else {
                            localView.setSelected(true);
                            viewPager.setCurrentItem(i);
                        }
                    }
                }
            });
            rg_nav_content.addView(columnTextView, i, params);
        }
    }

    private void selectTab(int tab_postion) {
        columnSelectIndex = tab_postion;
        for (int i = 0; i < rg_nav_content.getChildCount(); i++) {
            View checkView = rg_nav_content.getChildAt(tab_postion);
            int width = checkView.getMeasuredWidth();
            int left = checkView.getLeft();
            // Centres the chosen tab on the screen. For example, a tab with left 400 and width 100
            // on a 720-pixel screen gives 400 + 50 - 360 = 90.
            int scrollX = left + width / 2 - OSUtils.getScreenWidth() / 2;
            horizontalScrollView.smoothScrollTo(scrollX, 0);
        }
        // Restyles every tab and copies the selection into cates. This assumes cates and the tab
        // row have the same length.
        for (int j = 0; j < rg_nav_content.getChildCount(); j++) {
            TextView checkView = (TextView) rg_nav_content.getChildAt(j);
            boolean ischeck;
            if (j == tab_postion) {
                ischeck = true;
                checkView.setTextAppearance(getActivity(), R.style.top_category_scroll_selected_item_text);
            } else {
                checkView.setTextAppearance(getActivity(), R.style.top_category_scroll_normal_item_text);
                ischeck = false;
            }
            cates.get(j).setSelected(ischeck);
            checkView.setSelected(ischeck);
        }
    }

    private void setListener() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Ignores pages that have no matching tab view.
                if (rg_nav_content != null && rg_nav_content.getChildCount() > position) {
                    selectTab(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 设置默认标签
     */
    private void setDefaultTab() {
        // These two names map to list types 1 and 2 in initFragment.
        cates.add(new ClassifiedBean("热门", ""));
        cates.add(new ClassifiedBean("最新", ""));
    }

    /**
     * 获取用户分类
     */
    private void doGetUserNewsCate() {
        // Hides the error view left from an earlier failed attempt when a retry starts.
        if (viewStub != null) {
            viewStub.setVisibility(View.GONE);
        }
        // Clearing before adding the defaults keeps repeated loads from duplicating categories.
        cates.clear();
        setDefaultTab();
        loadingView.startLoadingView();
        BaseRequestCallBack<ClassifiedBeanList> httpCallBack = new BaseRequestCallBack<ClassifiedBeanList>();
        httpCallBack.init(new CommonMyRequestCallBack<ClassifiedBeanList>(getActivity()) {
            @Override
            public void doSuccess(ClassifiedBeanList result) {
                super.doSuccess(result);
                // Server categories are appended after the two defaults, so their tab and page
                // indices start at 2.
                for (ClassifiedBean bean : result.getCates()) {
                    cates.add(bean);
                }
                setView();
            }

            @Override
            public void doFail() {
                // A ViewStub can be inflated only once. Later failures show the same inflated view
                // through the stub's setVisibility.
                if (netErrorView == null) {
                    netErrorView = viewStub.inflate();
                } else {
                    viewStub.setVisibility(View.VISIBLE);
                }
                // The retry button reruns the whole load, which starts by hiding this error view.
                netErrorView.findViewById(R.id.view_neterror_tv_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        doGetUserNewsCate();
                    }
                });
                loadingView.stopLoadingView();
            }
        }, getActivity(), ClassifiedBeanList.class);

        // Sends an empty uid when no user is logged in.
        String uid = "";
        if (MainApplication.userinfo != null) {
            uid = MainApplication.userinfo.getUid();
        }
        HttpHepler.getInstance().getUserNewsCate(uid, httpCallBack);
    }

    /**
     * 渲染TAB 和 VIEWPAGER
     */
    private void setView() {
        // The tabs are built before the pages so that page-change callbacks find a tab at each
        // position. The loading view is stopped last.
        initTabs();
        initFragment();
        loadingView.stopLoadingView();
    }

    /**
     * 生成TAB Fragment
     */
    private void initFragment() {
        fragments.clear();
        int count = cates.size();
        for (int i = 0; i < count; i++) {
            NewsFragment fragment = new NewsFragment();
            // Categories other than the three named ones get list type 0. "推荐" maps to type 3.
            int listType = 0;
            if ("热门".equals(cates.get(i).getCata())) {
                listType = 1;
            } else if ("最新".equals(cates.get(i).getCata())) {
                listType = 2;
            } else if ("推荐".equals(cates.get(i).getCata())) {
                listType = 3;
            }
            fragment.setParams(cates.get(i), listType);
            fragments.add(fragment);
        }
        // The adapter and the page listener are set once. Later reloads only notify it of the
        // refilled list.
        if (mAdapter == null) {
            mAdapter = new TabFragmentPagerAdapter(getActivity().getSupportFragmentManager());
            viewPager.setAdapter(mAdapter);
            setListener();
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    class TabFragmentPagerAdapter extends FragmentStatePagerAdapter {

        public TabFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the fragment already built in initFragment instead of creating a new one.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes the ViewPager drop every existing page on
            // notifyDataSetChanged. After a reload, the refilled fragment list replaces the old
            // pages.
            return POSITION_NONE;
        }
    }

    @Override
    public boolean handleMessage(Context context, int what, Object obj) {
        switch (what) {
            // Both message codes reload the categories and the notice together before the base
            // class handles the message.
            case 4097:
            case 4099:
                doGetUserNewsCate();
                getNotice();
                break;
        }
        return super.handleMessage(context, what, obj);
    }

}
