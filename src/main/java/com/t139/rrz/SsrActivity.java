/*
 * Lets the user pick one of four preview styles in a ViewPager and share an income link to WeChat.
 * A share runs as a chain. The handler shows the spinner. Then getRes(), or upNum() from the
 * custom-amount dialog, stores an image value in img. Next ssr() stores a link in link, and
 * shareIncome() hands both to WXShareHandler on a background thread. The current page index is
 * shared by the arrows, the page listener and both income requests, which send it to the server.
 * The chain shows and hides the spinner by posting codes 10 and 11 to the handler.
 */
package com.t139.rrz;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ex.BaseActivity;
import com.lidroid.xutils.util.ToastUtil;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.viewpagerindicator.UersDefinedViewNoSlide;
import com.t139.mz.R;
import com.t139.rrz.beans.BaseResponse;
import com.t139.rrz.beans.IncomeBean;
import com.t139.rrz.http.BaseRequestCallBack;
import com.t139.rrz.http.CommonMyRequestCallBack;
import com.t139.rrz.http.HttpHepler;
import com.t139.rrz.ui.NoticeBar;
import com.t139.rrz.utils.WXShareHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own page-change listener so onPageSelected can keep index, the arrow buttons and the
 * four style buttons in step with the visible page.
 */
public class SsrActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    @ViewInject(R.id.left_btn)
    private ImageView toLeft;

    @ViewInject(R.id.right_btn)
    private ImageView toRight;

    @ViewInject(R.id.displayViewPager)
    private UersDefinedViewNoSlide viewPager;
    @ViewInject(R.id.notice_bar)
    private NoticeBar notice_bar;

    @ViewInject(R.id.text)
    private TextView textView;

    @ViewInject(R.id.ssrmod_one)
    private ImageView imgBut_one;
    @ViewInject(R.id.ssrmod_two)
    private ImageView imgBut_two;
    @ViewInject(R.id.ssrmod_three)
    private ImageView imgBut_three;
    @ViewInject(R.id.ssrmod_four)
    private ImageView imgBut_four;

    private WXShareHandler wxShareHandler;

    /**
     * Holds the last amount parsed in SsrDialog, stored even when it falls outside the allowed
     * range; upNum() sends whatever value is here.
     */
    private int num = -1;

    /**
     * Set by ssr() from the st_url field of an "ok" reward response.
     */
    private String link;
    /**
     * Set from the message of an "ok" income response by getRes() or upNum(); shareIncome() shares
     * nothing while link or img is still null.
     */
    private String img;

    private ProgressDialog pd;

    /**
     * Created on the activity's thread, so messages posted from the share thread are handled on
     * the UI thread: 4097 toasts that the WeChat client is missing, 10 shows the spinner and 11
     * dismisses it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 4097:
                    Toast.makeText(SsrActivity.this, "您没有安装微信客户端", Toast.LENGTH_SHORT).show();
                    break;
                case 10:
                    showProgress();
                    break;
                case 11:
                    dismissDialog();
                    break;
            }
        }
    };

    /**
     * The four page views, inflated once in init() and handed out again by the adapter instead of
     * being re-inflated.
     */
    private List<View> views = new ArrayList<>();
    /**
     * Zero-based position of the visible page, changed by the arrows and onPageSelected and passed
     * to getRealIncome and getFakeIncome.
     */
    private int index = 0;

    @OnClick(R.id.custom_ssr)
    public void customDialog(View view) {
        SsrDialog ssrDialog = new SsrDialog(this);
        ssrDialog.show();
    }

    @OnClick(R.id.do_ssr_btn)
    public void ssrBut(View view) {
        // The spinner goes up before the request so it covers the whole getRes, ssr and share
        // chain; a non-"ok" status at either step posts 11 to hide it.
        handler.sendEmptyMessage(10);
        getRes();
    }

    /**
     * Second step of the chain: asks for the share reward and, on an "ok" status, stores the
     * returned URL in link and starts the share. A null response only toasts, a non-"ok" status
     * toasts the server message and hides the spinner, and a network failure toasts and closes the
     * activity.
     */
    private void ssr() {
        BaseRequestCallBack<IncomeBean> callBack = new BaseRequestCallBack<>();
        CommonMyRequestCallBack<IncomeBean> myRequestCallBack = new CommonMyRequestCallBack<IncomeBean>() {

            @Override
            public void doSuccess(IncomeBean t) {
                if (t == null) {
                    ToastUtil.showShort(SsrActivity.this, "服务器出错");
                } else {
                    if ("ok".equals(t.getStatus())) {
                        link = t.getData().getSt_url();
                        shareIncome();
                    } else {
                        ToastUtil.showShort(SsrActivity.this, t.getMsg());
                        handler.sendEmptyMessage(11);
                    }
                }
            }

            @Override
            public void doFail() {
                ToastUtil.showShort(SsrActivity.this, "初始化失败，请稍后重试");
                finish();
            }
        };
        callBack.init(myRequestCallBack, this, IncomeBean.class);
        HttpHepler.getInstance().getIncomeShareReward(callBack);
    }

    /**
     * The share call runs off the UI thread and receives the handler so it can post messages back.
     * Any exception is only printed.
     */
    private void shareIncome() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (link != null && img != null) {
                        wxShareHandler.shareSrLink("我在明赚看资讯挣到钱了！通过链接下载明赚，我带你一起玩：" + link, img, handler);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }


    /**
     * Parallel arrays indexed by page position: the four style buttons, their normal drawables and
     * their selected drawables, all filled in init().
     */
    private int[] imgButIds;
    private int[] imgButChosenIds;
    private ImageView[] imageViewButs;

    @Override
    public int getLayoutId() {
        return R.layout.activity_ssr;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * First step of the chain for the preset styles: asks for the real income of the current
     * index. An "ok" status stores the response message in img and moves on to ssr(); the other
     * outcomes are handled as in ssr().
     */
    private void getRes() {
        BaseRequestCallBack<BaseResponse> callBack = new BaseRequestCallBack<>();
        CommonMyRequestCallBack<BaseResponse> myRequestCallBack = new CommonMyRequestCallBack<BaseResponse>() {

            @Override
            public void doSuccess(BaseResponse t) {
                if (t == null) {
                    ToastUtil.showShort(SsrActivity.this, "服务器出错");
                } else {
                    if ("ok".equals(t.getStatus())) {
                        img = t.getMsg();
                        ssr();
                    } else {
                        ToastUtil.showShort(SsrActivity.this, t.getMsg());
                        handler.sendEmptyMessage(11);
                    }
                }
            }

            @Override
            public void doFail() {
                ToastUtil.showShort(SsrActivity.this, "初始化失败，请稍后重试");
                finish();
            }
        };
        callBack.init(myRequestCallBack, this, BaseResponse.class);
        HttpHepler.getInstance().getRealIncome(callBack, index);
    }


    /**
     * The dialog is built once and reused. It cannot be cancelled with back, so it closes only
     * through dismissDialog(), reached by message 11.
     */
    private void showProgress() {
        if (pd == null) {
            pd = new ProgressDialog(this);
            pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pd.setMessage("正在分享...");
            pd.setCancelable(false);
        }
        pd.show();
    }


    /**
     * Does nothing when the dialog was never created or is already hidden.
     */
    private void dismissDialog() {
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }
    }


    /**
     * Each style button jumps straight to its page; onPageSelected then updates index and the
     * button images.
     */
    @OnClick(R.id.ssrmod_one)
    public void setModOne(View view) {
        viewPager.setCurrentItem(0);
    }

    @OnClick(R.id.ssrmod_two)
    private void setModTwo(View view) {
        viewPager.setCurrentItem(1);
    }

    @OnClick(R.id.ssrmod_three)
    private void setModThree(View view) {
        viewPager.setCurrentItem(2);
    }

    @OnClick(R.id.ssrmod_four)
    private void setModFour(View view) {
        viewPager.setCurrentItem(3);
    }

    /**
     * Moves one page left unless already on the first page. index is set here and again by
     * onPageSelected when the page changes.
     */
    @OnClick(R.id.left_btn)
    public void toLeft(View view) {
        if (index != 0) {
            index--;
            viewPager.setCurrentItem(index);
        }
    }

    /**
     * Moves one page right. On the last page onPageSelected hides this arrow and makes it
     * unclickable.
     */
    @OnClick(R.id.right_btn)
    private void toRight(View view) {
        if (index != views.size()) {
            index++;
            viewPager.setCurrentItem(index);
        }
    }

    @Override
    public void init() {
        super.init();
        // Configures the notice text as a single-line marquee. It only scrolls while selected, and
        // a repeat limit of -1 makes it scroll forever.
        TextView noticeText = (TextView) notice_bar.findViewById(R.id.notice_text);
        noticeText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        noticeText.setSingleLine(true);
        noticeText.setSelected(true);
        noticeText.setFocusable(true);
        noticeText.setFocusableInTouchMode(true);
        noticeText.setMarqueeRepeatLimit(-1);
        notice_bar.setNotice("每天晒一次收入，可获得20积分。");
        // Closing the notice only hides the bar on this screen.
        notice_bar.setNoticeCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notice_bar.setVisibility(View.GONE);
            }
        });

        SpannableStringBuilder builder = new SpannableStringBuilder("选择一款预览样式进行分享");
        Log.e("setSpan", builder.length() + "");
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.RED);
        // Colours characters 4 to 7 of the 12-character prompt red (the end index 8 is exclusive),
        // which covers 预览样式. With EXCLUSIVE_EXCLUSIVE, text inserted at either edge does not take
        // the colour.
        builder.setSpan(foregroundColorSpan, 4, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(builder);

        wxShareHandler = WXShareHandler.getInstance(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        // All four pages use the same layout and differ only in the background image set below.
        View view1 = inflater.inflate(R.layout.ssr_viewpager_layout, null);
        View view2 = inflater.inflate(R.layout.ssr_viewpager_layout, null);
        View view3 = inflater.inflate(R.layout.ssr_viewpager_layout, null);
        View view4 = inflater.inflate(R.layout.ssr_viewpager_layout, null);

        views.add(view1);
        views.add(view2);
        views.add(view3);
        views.add(view4);
        // The order must match page order, since onPageSelected indexes these arrays by position.
        imageViewButs = new ImageView[]{imgBut_one, imgBut_two, imgBut_three, imgBut_four};
        imgButIds = new int[]{
                R.drawable.preview_one_but, R.drawable.preview_two_but,
                R.drawable.preview_three_but, R.drawable.preview_four_but
        };
        imgButChosenIds = new int[]{
                R.drawable.preview_one_but_choosing, R.drawable.preview_two_but_choosing,
                R.drawable.preview_three_but_choosing, R.drawable.preview_four_but_choosing
        };
        int[] imgIds = {
                R.drawable.preview_one, R.drawable.preview_two,
                R.drawable.preview_three, R.drawable.preview_four
        };
        // Each page gets its own preview image as background and the same gift-code label.
        for (int i = 0; i < imgIds.length; i++) {
            ImageView img = (ImageView) views.get(i).findViewById(R.id.img);
            img.setBackgroundResource(imgIds[i]);
            TextView yqm_tv = (TextView) views.get(i).findViewById(R.id.yqm_tv);
            yqm_tv.setText("礼包码：" + "XXXXXX");
        }


        MyPagerAdapter myPagerAdapter = new MyPagerAdapter();
        viewPager.setAdapter(myPagerAdapter);
        viewPager.setOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Example: moving to position 3, the last of four, sets index to 3 and shows the left arrow.
     * It hides and disables the right arrow, gives the fourth button its chosen image and resets
     * the other three to their normal images.
     */
    @Override
    public void onPageSelected(int position) {
        index = position;
        if (position == 0) {
            toLeft.setVisibility(View.INVISIBLE);
            toLeft.setClickable(false);
        } else {
            toLeft.setVisibility(View.VISIBLE);
            toLeft.setClickable(true);
        }
        if (position == views.size() - 1) {
            toRight.setVisibility(View.INVISIBLE);
            toRight.setClickable(false);
        } else {
            toRight.setVisibility(View.VISIBLE);
            toRight.setClickable(true);
        }
        imageViewButs[position].setImageResource(imgButChosenIds[position]);
        for (int i = 0; i < imageViewButs.length; i++) {
            if (i != position) {
                imageViewButs[i].setImageResource(imgButIds[i]);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Serves the prebuilt views. instantiateItem adds the view for a position and returns that
     * view as the page key, which is why isViewFromObject compares by identity. destroyItem only
     * removes the view from the container and keeps it in the list for reuse.
     */
    private class MyPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(views.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(views.get(position), 0);
            return views.get(position);
        }
    }


    /**
     * Dialog for entering a custom amount; a valid amount starts the same sharing chain through
     * upNum() instead of getRes().
     */
    class SsrDialog extends Dialog {

        private Button left_btn;
        private Button right_btn;
        private Context context;
        private EditText editText;

        public SsrDialog(@NonNull Context mcontext) {
            super(mcontext, R.style.customDialog);
            this.context = mcontext;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The layout is inflated and the button fields are looked up in onCreate, so they
            // exist only once the dialog has been shown.
            View view = LayoutInflater.from(context).inflate(R.layout.ssr_custom_dialog, null);
            setContentView(view);

            left_btn = (Button) view.findViewById(R.id.left_btn);
            right_btn = (Button) view.findViewById(R.id.right_btn);
            editText = (EditText) view.findViewById(R.id.custom_ssr_num);
            left_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isShowing()) {
                        dismiss();
                    }
                }
            });

            right_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The entry is trimmed and must not be empty. The range check is inclusive:
                    // 100 and 8000 pass, while 99 or 8001 show the range toast and keep the dialog
                    // open.
                    String amountText = editText.getText().toString().trim();
                    if (amountText != null && !"".equals(amountText)) {
                        num = Integer.parseInt(amountText);
                        if (num <= 8000 && num >= 100) {
                            // upNum() only starts the request. The dialog closes at once and the
                            // spinner shows while the response is pending.
                            upNum();
                            dismiss();
                            handler.sendEmptyMessage(10);
                        } else {
                            ToastUtil.showShort(context, "自定义金额范围为100~8000");
                        }
                    } else {
                        ToastUtil.showShort(context, "请输入自定义金额");
                    }

                }
            });
        }

        /**
         * On "ok" this stores the returned image in img, continues with ssr(), and closes the
         * dialog if it is still showing. A non-"ok" status shows the server's message and, like a
         * failure, hides the spinner.
         */
        private void upNum() {
            BaseRequestCallBack<BaseResponse> callBack = new BaseRequestCallBack<>();
            CommonMyRequestCallBack<BaseResponse> myRequestCallBack = new CommonMyRequestCallBack<BaseResponse>() {

                @Override
                public void doSuccess(BaseResponse t) {
                    if (t == null) {
                        ToastUtil.showShort(SsrActivity.this, "服务器出错");
                    } else {
                        if ("ok".equals(t.getStatus())) {
                            img = t.getMsg();
                            ssr();
                            if (isShowing()) {
                                dismiss();
                            }
                        } else {
                            ToastUtil.showShort(SsrActivity.this, t.getMsg());
                            handler.sendEmptyMessage(11);
                        }
                    }
                }

                @Override
                public void doFail() {
                    // Unlike getRes(), a failure here keeps the activity open and only hides the
                    // spinner.
                    ToastUtil.showShort(context, "数据提交失败，请稍后重试");
                    handler.sendEmptyMessage(11);
                }
            };
            callBack.init(myRequestCallBack, SsrActivity.this, BaseResponse.class);
            // Sends the custom amount together with the current page index.
            HttpHepler.getInstance().getFakeIncome(num, callBack, index);
        }
    }

}
