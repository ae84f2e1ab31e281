/*
 * Builds one equal-width TextView tab per page of a ViewPager's adapter inside a horizontally
 * scrolling row, and listens to the pager so the selected flag follows the current page. Tab
 * clicks go through onTabClick, which checks the optional veto, moves the pager and then reports
 * to the reselect listener; the selection change itself comes back through onPageSelected.
 * setViewPager must be called before any tabs exist, and calling it with a new pager rebuilds
 * them.
 */
package com.lidroid.xutils.view.viewpagerindicator;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.t139.mz.R;

/**
 * A row of tabs (title, icon above it from IconPagerAdapter) for a ViewPager. The tab of the
 * current page is selected. A click may be vetoed by TabOnclickListenner; otherwise it switches the
 * page and tells OnTabReselectedListener whether the tab was already current.
 */
public class TabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    /**
     * Both methods run only when a click got past the veto; on a reselect, onTabReselected runs
     * before doAction.
     */
    public interface OnTabReselectedListener {
        /** The current tab was clicked again. */
        void onTabReselected(int position);

        /** Called after every allowed tab click; isReselect tells if the tab was already current. */
        void doAction(boolean isReselect);
    }

    public interface TabOnclickListenner {
        /** false keeps the current page. */
        boolean isCanSwitch(int position);
    }

    private final LinearLayout tabLayout;
    private ViewPager viewPager;
    private OnTabReselectedListener tabReselectedListener;
    private TabOnclickListenner tabOnclickListenner;

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Fill-viewport stretches the tab row to the scroll view's width, and each tab's width 0
        // with weight 1 shares that width equally.
        setFillViewport(true);
        tabLayout = new LinearLayout(context);
        addView(tabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setOnTabReselectedListener(OnTabReselectedListener listener) {
        tabReselectedListener = listener;
    }

    public void setTabOnclickListenner(TabOnclickListenner listener) {
        tabOnclickListenner = listener;
    }

    public void setViewPager(ViewPager pager) {
        // Setting the same pager again keeps the existing tabs and listener; a different pager
        // first loses this listener, so the old pager no longer moves the selection.
        if (viewPager == pager) {
            return;
        }
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = pager;
        pager.addOnPageChangeListener(this);
        tabLayout.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        // A pager without an adapter yields no tabs; titles default to empty, and icons default to
        // 0, meaning none, when the adapter does not implement IconPagerAdapter.
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            CharSequence title = adapter.getPageTitle(i);
            int icon = adapter instanceof IconPagerAdapter ? ((IconPagerAdapter) adapter).getIconResId(i) : 0;
            addTab(i, title == null ? "" : title, icon);
        }
        setCurrentItem(pager.getCurrentItem());
    }

    private void addTab(final int index, CharSequence title, int iconResId) {
        // The theme's vpiTabPageIndicatorStyle if it has one, else CustomTabPageIndicator.
        TextView tab = new TextView(getContext(), null, R.attr.vpiTabPageIndicatorStyle,
                R.style.CustomTabPageIndicator);
        tab.setGravity(Gravity.CENTER);
        tab.setFocusable(true);
        tab.setText(title);
        if (iconResId != 0) {
            tab.setCompoundDrawablesWithIntrinsicBounds(0, iconResId, 0, 0);
        }
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onTabClick(index);
            }
        });
        tabLayout.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
    }

    private void onTabClick(int index) {
        if (tabOnclickListenner != null && !tabOnclickListenner.isCanSwitch(index)) {
            return;
        }
        // The old page is read before switching so that a click on the current tab can be told
        // apart; ViewPager then reports a real change through onPageSelected, which updates the
        // selected tab.
        int old = viewPager.getCurrentItem();
        viewPager.setCurrentItem(index);
        if (tabReselectedListener != null) {
            if (old == index) {
                tabReselectedListener.onTabReselected(index);
            }
            tabReselectedListener.doAction(old == index);
        }
    }

    private void setCurrentItem(int item) {
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            // Exactly the tab at item is selected; an index outside the tabs leaves none selected.
            tabLayout.getChildAt(i).setSelected(i == item);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        setCurrentItem(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
