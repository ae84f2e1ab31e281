/*
 * Lets the user choose between inviting by link and inviting by picture, previews the choice in a
 * two-page pager, and shares it. init reads both payload beans from the launching intent and
 * builds one ImageView per preview drawable for the adapter. The arrows, the two choice buttons
 * and swipes all move the same pager, and onPageSelected keeps index, arrow visibility and button
 * highlighting in step. The share click reads index to pick the payload and shares it on a worker
 * thread, which reports back through a main-thread Handler.
 */
package com.t139.rrz;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.lidroid.xutils.ex.BaseActivity;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.viewpagerindicator.UersDefinedViewNoSlide;
import com.t139.mz.R;
import com.t139.rrz.beans.FhBean;
import com.t139.rrz.beans.NewsBean;
import com.t139.rrz.utils.WXShareHandler;

/**
 * 邀请 选择类型
 */

public class InviteChoseActivity extends BaseActivity implements ViewPager.OnPageChangeListener{
    @ViewInject(R.id.left_btn)
    private ImageView toLeft;
    @ViewInject(R.id.right_btn)
    private ImageView toRight;

    @ViewInject(R.id.displayViewPager)
    private UersDefinedViewNoSlide viewPager;// 用以展示图片的viewPager

    @ViewInject(R.id.bylink)
    private ImageView byLinkBut;// 可点击 ImageView

    @ViewInject(R.id.bypicture)
    private ImageView byPicture;

    private ImageView[] imageViews;// 用以展示图片

    /**
     * Parallel arrays by page position: entry i is the button for page i, with its normal and its
     * highlighted drawable, so each array needs as many entries as imgIds.
     */
    private ImageView[] imageViewButs;// 可点击 ImageView
    private int[] imgButChosenIds;// 用以记录不同状态下的的ImageView
    private int[] imgButIds;// 用以记录不同状态下的的ImageView
    private int[] imgIds;
    private NewsBean newsBean;
    private FhBean fhBean;
    /**
     * The arrow handlers step this value, and onPageSelected then overwrites it with the page
     * actually shown; toShare reads it to choose the payload.
     */
    private int index = 0;// 用以记录当前 ViewPager索引

    private WXShareHandler wxShareHandler;
    private ProgressDialog pd;

    /**
     * 初始化 UI
     */
    @Override
    public void init() {
        super.init();
        Intent intent = getIntent();
        // The "link" extra feeds the link share and the "pic" extra feeds the picture share; a
        // missing extra leaves that bean null.
        newsBean = (NewsBean) intent.getSerializableExtra("link");
        fhBean = (FhBean) intent.getSerializableExtra("pic");
        wxShareHandler = WXShareHandler.getInstance(this);
        imageViewButs = new ImageView[] {
                byLinkBut, byPicture};
        imgButIds = new int[] {
                R.drawable.bylink, R.drawable.bypicture};
        imgButChosenIds = new int[]{
                R.drawable.bylinkchoosing, R.drawable.bypicturechoosing
        };

        imgIds = new int[] {
                R.drawable.linkdemo, R.drawable.picturedemo};

        imageViews = new ImageView[imgIds.length];


        for (int i = 0; i < imgIds.length; i++) {
            ImageView imageView = new ImageView(this);
            imageView.setImageResource(imgIds[i]);
            imageViews[i] = imageView;
        }

        MyPagerAdapter myPagerAdapter = new MyPagerAdapter();
        viewPager.setAdapter(myPagerAdapter);
        viewPager.setOnPageChangeListener(this);
    }

    /**
     * The handler is created on the main thread, so codes posted from the share threads are
     * handled on the UI thread: 10 opens the progress dialog, 11 closes it, and 4097 or 4098 show
     * a toast saying a client app is not installed.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10:
                    showProgress();
                    break;
                case 11:
                    dismissDialog();
                    break;
                case 4097:
                    Toast.makeText(InviteChoseActivity.this, "您没有安装微信客户端", Toast.LENGTH_SHORT).show();
                    break;
                case 4098:
                    Toast.makeText(InviteChoseActivity.this, "您没有安装qq客户端", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @OnClick(R.id.left_btn)
    public void setToLeft(View view) {
        // Index is decremented before moving, e.g. 1 becomes 0, and setCurrentItem(0) then fires
        // onPageSelected(0), which hides the left arrow; on page 0 nothing happens.
        if (index != 0) {
            viewPager.setCurrentItem(--index);
        }
    }

    @OnClick(R.id.right_btn)
    public void setToRight(View view) {
        if (index != imageViews.length - 1) {
            viewPager.setCurrentItem(++index);
        }
    }

    /**
     * 按链接邀请
     */
    @OnClick(R.id.bylink)
    public void setByLink(View v) {
        // Only moves the pager; index and the button highlighting follow from onPageSelected.
        viewPager.setCurrentItem(0);
    }

    /**
     * 按图片邀请
     */
    @OnClick(R.id.bypicture)
    public void setByPicture(View v) {
        viewPager.setCurrentItem(1);
    }

    /**
     * instantiateItem returns the pre-built view itself as the page key, so isViewFromObject can
     * compare by identity and destroyItem removes that same instance; page views are reused, never
     * recreated.
     */
    private class MyPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imageViews.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((UersDefinedViewNoSlide) container).removeView(imageViews[position]);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ((UersDefinedViewNoSlide) container).addView(imageViews[position], 0);
            return imageViews[position];
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.index_chose_activity;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        index = position;
        // At either end the arrow is hidden and made unclickable, e.g. page 0 hides only the left
        // arrow.
        if (position == 0) {
            toLeft.setVisibility(View.INVISIBLE);
            toLeft.setClickable(false);
        } else {
            toLeft.setVisibility(View.VISIBLE);
            toLeft.setClickable(true);
        }
        if (position == imgIds.length - 1) {
            toRight.setVisibility(View.INVISIBLE);
            toRight.setClickable(false);
        } else {
            toRight.setVisibility(View.VISIBLE);
            toRight.setClickable(true);
        }
        // The selected page's button gets its highlighted drawable and all the others revert to
        // their normal one, so exactly one button looks chosen.
        imageViewButs[position].setImageResource(imgButChosenIds[position]);
        for (int i = 0; i < imageViewButs.length; i++) {
            if (i != position){
                imageViewButs[i].setImageResource(imgButIds[i]);
            }
        }
    }

    @OnClick(R.id.share)
    public void share(View view){
        toShare();

    }

    private void toShare() {
        // Index 0 shares the link bean and index 1 the picture bean; each runs on a new thread
        // that first posts 10 to show the dialog and then hands the handler to the share call.
        if(index==0){//分享链接
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        handler.sendEmptyMessage(10);
                        wxShareHandler.shareToWx(newsBean, 1, handler);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }

        if(index==1){//分享图片
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        handler.sendEmptyMessage(10);
                        wxShareHandler.shareInviteLink(fhBean, 1, handler);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }

    }

    private void showProgress() {
        // The dialog is built once on first use and then reused; the user cannot cancel it, so it
        // stays up until code 11 arrives.
        if (pd == null) {
            pd = new ProgressDialog(this);
            pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pd.setMessage("正在分享...");
            pd.setCancelable(false);
        }
        pd.show();
    }

    private void dismissDialog(){
        if(pd!=null && pd.isShowing()){
            pd.dismiss();
        }
    }
}
