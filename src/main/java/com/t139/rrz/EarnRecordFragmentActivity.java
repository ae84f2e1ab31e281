/*
 * Hosts two earnings-record tabs in a ViewPager, with a radio-group header and a sliding indicator
 * line. initView sizes the indicator and tab image to half the screen width, then setView
 * registers the fragments and links the pager and radio group both ways. Selecting a page checks
 * the matching button, checking a button moves the pager, and scrolling slides the indicator
 * continuously. On every resume the title bar colour is re-read from the login type, and the
 * analytics agent is told of resume and pause.
 */
package com.t139.rrz;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.lidroid.xutils.ex.BaseFragmentActivity;
import com.lidroid.xutils.util.OSUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.t139.mz.R;
import com.t139.rrz.ui.TitleBar;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 赚钱记录
 *
 */
public class EarnRecordFragmentActivity extends BaseFragmentActivity {

	@ViewInject(R.id.id_tab_line)
	private LinearLayout mTabLine;

	@ViewInject(R.id.id_tab1)
	private RadioButton mRadio01;
	@ViewInject(R.id.id_tab2)
	private RadioButton mRadio02;
	@ViewInject(R.id.id_radioGroup)
	private RadioGroup mRadioGroup;
	@ViewInject(R.id.found_viewpager)
	private ViewPager mViewPager;

	@ViewInject(R.id.tab_img)
	private ImageView mTabImage;

	@ViewInject(R.id.head_bar)
	private TitleBar titleBar;

	private int screenWidth;

	private List<Fragment> tabs = new ArrayList<Fragment>();

	private FoundAdapter mAdapter;

	@Override
	public void initView() {
		super.initView();
		screenWidth = OSUtils.getScreenWidth();
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTabLine.getLayoutParams();
		// Each of the two tabs takes half the screen, e.g. on a 1080 px screen the indicator is
		// 540 px wide.
		lp.width = screenWidth / 2;
		mTabLine.setLayoutParams(lp);

		LinearLayout.LayoutParams tablp = (LinearLayout.LayoutParams) mTabImage.getLayoutParams();
		tablp.width = screenWidth / 2;
		mTabImage.setLayoutParams(tablp);

		// Runs after screenWidth is set, because the scroll listener registered in setView
		// computes the indicator margin from it.
		setView();
	}

	private GsyEarnsRecordFragment regFragment = new GsyEarnsRecordFragment();
	private EarnsRecordFragment fhFragment = new EarnsRecordFragment();

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public int getLayoutId() {
		return R.layout.earn_record_activity;
	}

	private void setTitleBackGround() {
		// loginType 0 and 1 both map to typeColors[0], and any other n maps to index n-1, e.g.
		// loginType 3 uses typeColors[2].
		if (titleBar != null)
			titleBar.setBackgroundResource(MainApplication.typeColors[MainApplication.loginType == 0 ? 0 : MainApplication.loginType - 1]);
	}

	@Override
	protected void onResume() {
		super.onResume();
		setTitleBackGround();
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause(){
		super.onPause();
		MobclickAgent.onPause(this);
	}
	public void setView() {
		// Order fixes the pairing: page 0 is EarnsRecordFragment with id_tab1, and page 1 is
		// GsyEarnsRecordFragment with id_tab2.
		tabs.add(fhFragment);
		tabs.add(regFragment);

		mAdapter = new FoundAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(mAdapter);
		// The two listeners feed each other: a page change checks a radio button, and that
		// button's listener calls setCurrentItem with the page that is already showing.
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				switch (position) {
					case 0:
						mRadio01.setChecked(true);
						break;
					case 1:
						mRadio02.setChecked(true);
						break;
				}

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTabLine.getLayoutParams();
				// The indicator's left margin tracks the fractional page position, e.g. on 1080
				// px, halfway from page 0 to 1 (offset 0.5) gives 0.5 × 540 = 270 px.
				lp.leftMargin = (int) ((position + positionOffset) * screenWidth / 2.0F);
				mTabLine.setLayoutParams(lp);
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
					case R.id.id_tab1:
						mViewPager.setCurrentItem(0);
						break;
					case R.id.id_tab2:
						mViewPager.setCurrentItem(1);
						break;
				}

			}
		});

	}

	private class FoundAdapter extends FragmentPagerAdapter {

		public FoundAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {

			// Returns the instances already held in tabs instead of creating new fragments.
			return tabs.get(position);
		}

		@Override
		public int getCount() {
			return tabs.size();
		}
	}

}
