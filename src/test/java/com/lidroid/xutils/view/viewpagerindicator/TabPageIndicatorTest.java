/*
 * Drives TabPageIndicator over a four-page ViewPager and checks tab clicks. A click the
 * TabOnclickListenner vetoes must leave the page and the selected tab alone and call no listener,
 * and a click on the current tab must report a reselect. Each test starts from the fresh indicator
 * that setUp builds.
 */
package com.lidroid.xutils.view.viewpagerindicator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TabPageIndicatorTest {

    private ViewPager pager;
    private TabPageIndicator indicator;
    /**
     * Listener calls logged as text in the order they come, so a test can compare both their order
     * and their arguments.
     */
    private final List<String> calls = new ArrayList<String>();

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        pager = new ViewPager(context);
        // Four plain views, one per page; isViewFromObject matches a page by identity because
        // instantiateItem returns the view itself.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 4;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View v = new View(container.getContext());
                container.addView(v);
                return v;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        indicator = new TabPageIndicator(context);
        indicator.setViewPager(pager);
        indicator.setOnTabReselectedListener(new TabPageIndicator.OnTabReselectedListener() {
            @Override
            public void onTabReselected(int position) {
                calls.add("reselected " + position);
            }

            @Override
            public void doAction(boolean isReselect) {
                calls.add("doAction " + isReselect);
            }
        });
        // Like MainActivity when logged out: only the first tab may be opened.
        indicator.setTabOnclickListenner(new TabPageIndicator.TabOnclickListenner() {
            @Override
            public boolean isCanSwitch(int position) {
                return position == 0;
            }
        });
    }

    private View tab(int i) {
        // The indicator's first child holds the tab views in page order, so index i is the tab for
        // page i.
        return ((ViewGroup) indicator.getChildAt(0)).getChildAt(i);
    }

    @Test
    public void vetoedTabClickKeepsThePage() {
        // isCanSwitch answers false for page 2.
        tab(2).performClick();

        assertEquals(0, pager.getCurrentItem());
        assertTrue(tab(0).isSelected());
        assertEquals(new ArrayList<String>(), calls);
    }

    @Test
    public void clickOnCurrentTabIsAReselect() {
        // Page 0 is already current, so this counts as a reselect: onTabReselected(0) first, then
        // doAction(true).
        tab(0).performClick();

        assertEquals("[reselected 0, doAction true]", calls.toString());
    }
}
