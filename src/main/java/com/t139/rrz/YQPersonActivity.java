/*
 * Two-tab pager of invited-person lists for the signed-in user. initView sizes the tab indicator
 * to half the screen, shows an sttsDialog, and requests the data; when it arrives, setView feeds
 * one list into each fragment and builds the pager. Pager and radio buttons drive each other, and
 * the indicator line slides with the scroll offset. The title bar colour follows the login type on
 * every resume.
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
import com.lidroid.xutils.util.ToastUtil;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.t139.mz.R;
import com.t139.rrz.beans.BaseResponse;
import com.t139.rrz.beans.YQBean;
import com.t139.rrz.fragments.YQPersonFragment;
import com.t139.rrz.http.BaseRequestCallBack;
import com.t139.rrz.http.CommonMyRequestCallBack;
import com.t139.rrz.http.HttpHepler;
import com.t139.rrz.ui.TitleBar;
import com.t139.rrz.ui.sttsDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class YQPersonActivity extends BaseFragmentActivity
{

    @ViewInject(R.id.id_radioGroup)
    private RadioGroup mRadioGroup;

    @ViewInject(R.id.id_tab_line)
    private LinearLayout mTabLine;

    @ViewInject(R.id.id_tab1)
    private RadioButton mRadio01;

    @ViewInject(R.id.id_tab2)
    private RadioButton mRadio02;

    @ViewInject(R.id.found_viewpager)
    private ViewPager mViewPager;

    @ViewInject(R.id.tab_img)
    private ImageView mTabImage;

   private YQBean yqBean;

    /**
     * Filled only by setView, which appends both fragments each time it runs; FoundAdapter serves
     * pages from this list.
     */
    private List<Fragment> tabs = new ArrayList<Fragment>();
    /**
     * Both tabs use the same fragment class and differ only in the list they receive in setView.
     */
    private YQPersonFragment regFragment = new YQPersonFragment();
    private YQPersonFragment fhFragment = new YQPersonFragment();

    private FoundAdapter mAdapter;

    /**
     * 屏幕宽度
     */
    private int screenWidth;
    
    /**
     * Both the sliding line and the tab image take half the screen width, one slot per tab; on a
     * 1080 px screen each is 540 px wide.
     */
    public void initView(){
        super.initView();
        screenWidth = OSUtils.getScreenWidth();

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTabLine.getLayoutParams();
        lp.width = screenWidth / 2;
        mTabLine.setLayoutParams(lp);

        LinearLayout.LayoutParams tablp = (LinearLayout.LayoutParams) mTabImage.getLayoutParams();
        tablp.width = screenWidth / 2;
        mTabImage.setLayoutParams(tablp);

        sttsDialog dialog = new sttsDialog(this);
        dialog.show();
        // The pager gets no adapter here; that waits for setView, called from the response
        // callback.
        getYq();
    }


    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.yqperson_activity;
    }
    private void setTitleBackGround(){
        if(titleBar!=null){
            // Login type 0 counts as 1, so types 0 and 1 map to index 0 and type 2 to index 1.
            titleBar.setBackgroundResource(MainApplication.typeColors[(MainApplication.loginType==0?1:MainApplication.loginType)-1]);
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        setTitleBackGround();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @ViewInject(R.id.head_bar)
    private TitleBar titleBar;



    /**
     * Page 0 is regFragment and page 1 is fhFragment, in the order setView adds them.
     */
    private class FoundAdapter extends FragmentPagerAdapter
    {
        public FoundAdapter(FragmentManager fm)
        {
            super(fm);
        }

        @Override
        public Fragment getItem(int position)
        {
            return tabs.get(position);
        }


        @Override
        public int getCount()
        {
            return tabs.size();
        }
    }

    public void setView(){

        // Without a response or its data the fragments are added with no lists set.
        if(yqBean!=null && yqBean.getData()!=null){
            // The first tab gets the t_sort list and the second tab gets the m_sort list.
            regFragment.setDatas(yqBean.getData().getT_sort());
            fhFragment.setDatas(yqBean.getData().getM_sort());
        }
        tabs.add(regFragment);
        tabs.add(fhFragment);
        mAdapter = new FoundAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageSelected(int position)
            {

                // Syncs the radio buttons to the page; the group listener then sets the same page,
                // which is already current.
                switch (position)
                {
                    case 0:
                        mRadio01.setChecked(true);
                        break;
                    case 1:

                        mRadio02.setChecked(true);
                        break;
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTabLine.getLayoutParams();
                // Margin is (position + offset) × screenWidth / 2; on a 1080 px screen halfway
                // from page 0 to 1 (offset 0.5) gives 270 px.
                lp.leftMargin = (int) ((position + positionOffset) * screenWidth / 2);
                mTabLine.setLayoutParams(lp);
            }

            @Override
            public void onPageScrollStateChanged(int arg0)
            {

            }
        });

        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                // Radio to page direction of the two-way sync.
                switch (checkedId)
                {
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

    private void getYq(){
        BaseRequestCallBack<YQBean> callBack = new BaseRequestCallBack<YQBean>() ;
        callBack.init(new CommonMyRequestCallBack<YQBean>(YQPersonActivity.this) {

            @Override
            public void doSuccess(YQBean t) {
                super.doSuccess(t);
                if(t!=null){
                    yqBean = t;
                }
                // Runs even for a null response so the tabs are still built; doFail does nothing,
                // so after a failure the pager has no adapter.
                setView();
            }

            @Override
            public void doFail() {

            }

        },YQPersonActivity.this,YQBean.class);

        // Without a logged-in user no request is sent and setView is never reached.
        if(MainApplication.userinfo!=null)
        {
            String uid = MainApplication.userinfo.getUid();
            HttpHepler.getInstance().getYqPersonList(uid,callBack);
        }

    }
    private void getTs(){
        BaseRequestCallBack<BaseResponse> callBack = new BaseRequestCallBack<BaseResponse>() ;
        callBack.init(new CommonMyRequestCallBack<BaseResponse>(YQPersonActivity.this) {

            @Override
            public void doSuccess(BaseResponse t) {
                super.doSuccess(t);
                // Shows the server message only for status "ok"; getStatus() must not be null
                // here.
                if(t!=null &&t.getStatus().equals("ok")){
                    ToastUtil.showShort(YQPersonActivity.this,t.getMsg());
                }

            }

            @Override
            public void doFail() {

            }

        },YQPersonActivity.this,BaseResponse.class);
        HttpHepler.getInstance().getTS(callBack);

    }


}
