/*
 * Shows full-screen guide images in a ViewPager, one page per GUIDES entry, with pages built by
 * GuideAdapter. The start and skip buttons on each page both call toMain. toMain records the
 * current version code and refills MainApplication.userinfo from the ACache entry "userinfo" when
 * that entry exists. It then opens MainActivity and finishes this screen.
 */
package com.t139.rrz;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lidroid.xutils.ex.BaseActivity;
import com.lidroid.xutils.util.AppInfoUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.t139.mz.R;
import com.t139.oprate.ACache;
import com.t139.rrz.beans.UserInfo;
import com.t139.rrz.utils.PreferenceManager;

/**
 * Guide pages shown on the first start and after an upgrade. Skip or start stores the version
 * code, so SplashActivity goes straight to MainActivity next time.
 */
public class WelcomeActivity extends BaseActivity {

    /**
     * Page images in display order; the array length sets the page count and which page is last,
     * index 3 with four entries.
     */
    private static final int[] GUIDES = new int[] { R.drawable.ic_guide_01, R.drawable.ic_guide_02,
            R.drawable.ic_guide_03, R.drawable.ic_guide_04 };

    /**
     * init() uses this field directly, so it must already be injected when init() runs.
     */
    @ViewInject(R.id.guidePagers)
    private ViewPager guidePagers;

    @Override
    public int getLayoutId() {
        return R.layout.welcome_activity;
    }

    @Override
    public void init() {
        super.init();
        guidePagers.setAdapter(new GuideAdapter());
    }

    private void toMain() {
        // Runs first and with no condition, so the version is recorded whether or not a cached
        // user exists.
        PreferenceManager.setVersionCode(AppInfoUtils.getVersionCode());
        // restores the cached user as SplashActivity does
        UserInfo info = (UserInfo) ACache.get(this).getAsObject("userinfo");
        // A missing cache entry leaves the current MainApplication.userinfo as it was rather than
        // clearing it.
        if (info != null) {
            MainApplication.userinfo = info;
        }
        startActivity(new Intent(this, MainActivity.class));
        // finish() takes the guide off the back stack, so pressing back from MainActivity does not
        // reopen it.
        finish();
    }

    class GuideAdapter extends PagerAdapter {

        /**
         * One listener serves both buttons on every page, so start and skip act the same way.
         */
        private final View.OnClickListener toMainListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toMain();
            }
        };

        @Override
        public int getCount() {
            return GUIDES.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so a simple identity check
            // is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated with no parent and added to the container below, because the adapter must
            // attach each page itself.
            View page = View.inflate(WelcomeActivity.this, R.layout.adapter_guide_layout, null);
            ((ImageView) page.findViewById(R.id.adapter_guide_imageview)).setImageResource(GUIDES[position]);
            // the last page shows the start button instead of skip
            boolean last = position == GUIDES.length - 1;
            View start = page.findViewById(R.id.adapter_guide_button);
            View skip = page.findViewById(R.id.adapter_guide_skip);
            // With four guides, positions 0 to 2 show only skip and position 3 shows only start.
            start.setVisibility(last ? View.VISIBLE : View.GONE);
            skip.setVisibility(last ? View.GONE : View.VISIBLE);
            start.setOnClickListener(toMainListener);
            skip.setOnClickListener(toMainListener);
            // Each page added here is removed in destroyItem, so pages the pager drops do not stay
            // attached.
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
