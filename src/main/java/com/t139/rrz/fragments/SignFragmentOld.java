/*
 * Older sign-in screen that keeps two calendar grids, this month and last month, in one container
 * and switches between them with two tab buttons. initView or message 4097 sets the date fields,
 * adds both grids and fires two independent record requests. The this-month reply is stored in
 * signBean and drives setView, which fills the streak text, three progress bars and the button
 * state. The sign button runs validateSign and then sign(); on success, sign() appends today to
 * signBean's date list, adds one to its streak and redraws. onResume colours the title bar by
 * login type.
 */
package com.t139.rrz.fragments;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lidroid.xutils.ex.BaseFragment;
import com.lidroid.xutils.util.StringUtils;
import com.lidroid.xutils.util.ToastUtil;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.t139.mz.R;
import com.t139.rrz.MainApplication;
import com.t139.rrz.beans.BaseResponse;
import com.t139.rrz.beans.SignBean;
import com.t139.rrz.beans.SignValidateBean;
import com.t139.rrz.http.BaseRequestCallBack;
import com.t139.rrz.http.CommonMyRequestCallBack;
import com.t139.rrz.http.HttpHepler;
import com.t139.rrz.ui.TitleBar;
import com.t139.rrz.ui.calendar.CalendarSelecterView;
import com.t139.rrz.utils.CommonUtils;

import java.util.Calendar;

public class SignFragmentOld extends BaseFragment {

    @ViewInject(R.id.calendar_lly)
    private LinearLayout calendarLly;
    /**
     * Both grids live in calendarLly; only one is visible at a time, toggled by the tab handlers.
     */
    private CalendarSelecterView thisMonthGrideView;
    private CalendarSelecterView lastMonthGrideView;
    @ViewInject(R.id.head_bar)
    private TitleBar titleBar;

    @ViewInject(R.id.act_sign_in_btn_sign_in)
    private Button signBtn;
    @ViewInject(R.id.act_sign_in_tv_this_month)
    private TextView thisMonthTv;
    @ViewInject(R.id.act_sign_in_line_this_month)
    private View thisMonthView;
    @ViewInject(R.id.act_sign_in_tv_last_month)
    private TextView lastMonthTv;
    @ViewInject(R.id.act_sign_in_line_last_month)
    private View lastMonthView;
    @ViewInject(R.id.act_sign_in_tv_sign_day)
    private TextView lianxuSign;
    @ViewInject(R.id.act_sign_in_pb_seven)
    private ProgressBar pb1;
    @ViewInject(R.id.act_sign_in_pb_fifteen)
    private ProgressBar pb2;
    @ViewInject(R.id.act_sign_in_pb_thirty)
    private ProgressBar pb3;

    private String today;
    private int month;
    private int year;
    /**
     * Latest this-month reply, shared by setView and sign(); null until that request succeeds, and
     * left as it is when a reply is null.
     */
    private SignBean signBean;

    /**
     * The index is loginType minus one, with 0 treated as 1: loginType 0 or 1 uses typeColors[0],
     * and loginType 3 uses typeColors[2].
     */
    private void setTitleBackGround() {
        if (titleBar != null)
            titleBar.setBackgroundResource(MainApplication.typeColors[(MainApplication.loginType == 0 ? 1 : MainApplication.loginType) - 1]);
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitleBackGround();
    }

    /**
     * Highlights the this-month tab and its underline and mutes the other tab. Underlines use
     * INVISIBLE to keep their space, while grids use GONE so the shown grid takes the freed space.
     */
    @OnClick({R.id.act_sign_in_btn_this_month})
    public void clickThisMonth(View view) {
        thisMonthTv.setTextColor(Color.parseColor("#19cdc7"));
        thisMonthView.setVisibility(View.VISIBLE);
        lastMonthTv.setTextColor(Color.parseColor("#ff333333"));
        lastMonthView.setVisibility(View.INVISIBLE);

        thisMonthGrideView.setVisibility(View.VISIBLE);
        lastMonthGrideView.setVisibility(View.GONE);
    }

    /**
     * Mirror of clickThisMonth with the roles of the two tabs and grids swapped.
     */
    @OnClick({R.id.act_sign_in_btn_last_month})
    public void clickLastMonth(View view) {
        lastMonthTv.setTextColor(Color.parseColor("#19cdc7"));
        lastMonthView.setVisibility(View.VISIBLE);
        thisMonthTv.setTextColor(Color.parseColor("#ff333333"));
        thisMonthView.setVisibility(View.INVISIBLE);

        lastMonthGrideView.setVisibility(View.VISIBLE);
        thisMonthGrideView.setVisibility(View.GONE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_sign_in_layout;
    }

    /**
     * Added visible and after the last-month grid, so this month shows first.
     */
    private void addThisMonthCalender() {
        thisMonthGrideView = new CalendarSelecterView(getActivity());
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        calendarLly.addView(thisMonthGrideView);
    }

    private void addLastMonthCalender() {
        lastMonthGrideView = new CalendarSelecterView(getActivity());
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // calendar.add also rolls the year, so in January the grid gets December of the previous
        // year, read from calendar after the add.
        calendar.add(Calendar.MONTH, -1); //月份减1
        int month = calendar.get(Calendar.MONTH);
        lastMonthGrideView.setTime(calendar.get(Calendar.YEAR), month);
        calendarLly.addView(lastMonthGrideView);
        // Hidden until the last-month tab is clicked.
        lastMonthGrideView.setVisibility(View.GONE);
    }

    @Override
    public void initView() {
        super.initView();
        // With no user, nothing is built; message 4097 can build it later.
        if (MainApplication.userinfo != null) {
            initDate();
            // Last month goes in first; since it is GONE, the this-month grid is the one on
            // screen.
            addLastMonthCalender();
            addThisMonthCalender();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Both months are fetched at once, and each response goes to its own grid, so
                    // arrival order does not matter. month + 1 is this month in one-based
                    // numbering and month is the previous one (0 is December of last year).
                    getSign(month + 1, true);
                    getSign(month, false);
                }
            }, 800);
        }

    }

    private void initDate() {
        Calendar calendar = Calendar.getInstance();
        today = CommonUtils.getFormatDate(calendar.getTime());
        month = calendar.get(Calendar.MONTH);
        year = calendar.get(Calendar.YEAR);
    }

    /**
     * Each reply here only fills its own grid; nothing is chained or merged between the two
     * requests.
     */
    private void getSign(final int m, final boolean isThis) {
        BaseRequestCallBack<SignBean> callBack = new BaseRequestCallBack<>();
        callBack.init(new CommonMyRequestCallBack<SignBean>(getActivity()) {
            @Override
            public void doSuccess(SignBean t) {
                if (t == null || t.getSignDate() == null) return;
                if (isThis) {
                    // Stored before the grid check so sign() and later setView calls read the
                    // newest streak and dates.
                    signBean = t;

                    if (thisMonthGrideView != null) {
                        thisMonthGrideView.setSignBeans(t.getSignDate());
                        setView();
                    }
                } else {
                    // The last-month reply is not kept; it only feeds lastMonthGrideView.
                    if (lastMonthGrideView != null) {
                        lastMonthGrideView.setSignBeans(t.getSignDate());
                    }
                }
            }

            // Failures are silent and leave both grids and signBean unchanged.
            @Override
            public void doFail() {
            }
        }, getActivity(), SignBean.class);


        HttpHepler hepler = HttpHepler.getInstance();
        // Both values are sent as strings: the year, plus m, which is one-based for this month and
        // the zero-based Calendar.MONTH value for the previous one.
        hepler.getSignRecord("" + year, "" + m, callBack);
    }

    /**
     * The streak is split over three bars: pb1 takes day 1, pb2 days 2 to 10, and pb3 days 11 to
     * 30, so they top out at 1, 9 and 20. A 15-day streak gives 1, 9 and 5. A 5-day streak gives 1,
     * 4 and 0.
     */
    private void setView() {
        SignBean.SignDateBean signDateBean = new SignBean.SignDateBean();
        signDateBean.setYmd(today);
        // A missing or non-numeric signdays counts as 0 here, as in sign(), so the bars are
        // cleared.
        int size = StringUtils.parseInt(signBean.getSigndays());
        lianxuSign.setText(size + "天");
        // The four ranges do not overlap, so exactly one branch sets all three bars. Size 10 gives
        // 1, 9 and 0, size 45 stays capped at 1, 9 and 20, and zero or negative sizes clear the
        // bars.
        if (size < 1) {
            pb1.setProgress(0);
            pb2.setProgress(0);
            pb3.setProgress(0);
        }
        if (size >= 1 && size < 10) {
            pb1.setProgress(1);
            pb2.setProgress(size - 1);
            pb3.setProgress(0);
        }
        if (size >= 10 && size < 30) {
            pb1.setProgress(1);
            pb2.setProgress(9);
            pb3.setProgress(size - 10);
        }
        if (size >= 30) {
            pb1.setProgress(1);
            pb2.setProgress(9);
            pb3.setProgress(20);
        }
        // contains depends on SignDateBean's equals, as the probe carries only today's ymd.
        if (signBean.getSignDate().contains(signDateBean)) {
            signBtn.setEnabled(false);
            signBtn.setText("已签到");
        } else {
            signBtn.setText("签到");
            signBtn.setEnabled(true);
        }
    }

    /**
     * Starts the validate-then-sign chain.
     */
    @OnClick(R.id.act_sign_in_btn_sign_in)
    public void doSign(View view) {
        validateSign();
    }

    private void sign() {
        BaseRequestCallBack<BaseResponse> callBack = new BaseRequestCallBack<>();
        callBack.init(new CommonMyRequestCallBack<BaseResponse>() {
            @Override
            public void doSuccess(BaseResponse t) {
                if (t != null && t.getStatus().equals("ok")) {
                    // Without a stored this-month reply, a successful sign leaves the screen
                    // unchanged.
                    if (signBean != null && signBean.getSignDate() != null) {
                        Calendar calendar = Calendar.getInstance();
                        String dateStr = CommonUtils.getFormatDate(calendar.getTime());
                        SignBean.SignDateBean temp = new SignBean.SignDateBean();
                        temp.setYmd(dateStr);
                        // Today is appended to the list held by signBean and the grid is asked to
                        // redraw. The streak count shown from signBean's signdays grows by one.
                        signBean.getSignDate().add(temp);
                        signBean.setSigndays((StringUtils.parseInt(signBean.getSigndays()) + 1) + "");
                        // Only this grid is redrawn; the last-month grid never shows today.
                        thisMonthGrideView.notifyAllData();
                        setView();
                    }
                } else {
                    // A body without status "ok" re-enables the button and shows a failure toast.
                    signBtn.setEnabled(true);
                    ToastUtil.showShort(getActivity(), "签到失败");
                }
            }

            @Override
            public void doFail() {
                signBtn.setEnabled(true);
                ToastUtil.showShort(getActivity(), "签到失败");
            }
        }, getActivity(), BaseResponse.class);
        HttpHepler httpHepler = HttpHepler.getInstance();
        httpHepler.doSign(callBack);
    }

    @Override
    public boolean handleMessage(Context context, int what, Object obj) {
        switch (what) {
            case 4097:
                if (MainApplication.userinfo != null) {
                    initDate();
                    // If either grid is missing, both are created and added again before the two
                    // requests.
                    if (thisMonthGrideView == null || lastMonthGrideView == null) {
                        addLastMonthCalender();
                        addThisMonthCalender();
                    }
                    // Same pair of requests as initView, but without the delay.
                    getSign(month + 1, true);
                    getSign(month, false);
                    break;
                }
                // Without a user, the message is reported as unhandled and super is not called.
                return false;
        }
        return super.handleMessage(context, what, obj);
    }

    /**
     * Server check before signing: a non-null reply with code 0 shows its msg and stops, while any
     * other code or a null reply calls sign(). A request failure re-enables the button and shows a
     * toast.
     */
    private void validateSign() {
        BaseRequestCallBack<SignValidateBean> callBack = new BaseRequestCallBack<>();
        callBack.init(new CommonMyRequestCallBack<SignValidateBean>() {
            @Override
            public void doSuccess(SignValidateBean t) {
                if(t != null && t.getCode() == 0 ) {
                  ToastUtil.showLong(getActivity(),t.getMsg());
                }else {
                    sign();
                }
            }

            @Override
            public void doFail() {
                signBtn.setEnabled(true);
                ToastUtil.showShort(getActivity(), "签到失败");
            }
        }, getActivity(), SignValidateBean.class);
        HttpHepler hepler = HttpHepler.getInstance();
        hepler.doSignValidate(callBack);
    }

}
