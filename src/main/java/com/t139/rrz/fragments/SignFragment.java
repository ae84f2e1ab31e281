/*
 * Shows the current month's sign-in calendar, the streak and reward figures, and a sign-in button
 * for the logged-in user. initView, or message 4097 in handleMessage, sets the date fields, adds
 * one calendar grid and fetches records in two chained requests. The first request replaces
 * signDates; its success asks for the next month and merges that result, and then setView decides
 * the button state. Both click handlers run validateSign first, which calls sign() unless the
 * server returns code 0. A successful sign adds today to signDates locally and raises the streak
 * by one, and onResume swaps the header image and description by user level.
 */
package com.t139.rrz.fragments;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.t139.rrz.ui.calendar.CalendarSelecterView;
import com.t139.rrz.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SignFragment extends BaseFragment {

    @ViewInject(R.id.calendar_lly)
    private LinearLayout calendarLly;
    /**
     * Built in code rather than injected, so it is null until addMonthCalender runs; the callbacks
     * check it before use.
     */
    private CalendarSelecterView monthGrideView;
    @ViewInject(R.id.act_sign_but)
    private Button signBtn;
    @ViewInject(R.id.sign_days)
    private TextView singDays;
    @ViewInject(R.id.act_sign_moneytv)
    private TextView signMoney;
    @ViewInject(R.id.sign_description)
    private TextView signDescription;
    /**
     * Sign records of both requested months, merged; null until the first fetch succeeds, then
     * cleared and reused on each reload.
     */
    private List<SignBean.SignDateBean> signDates;
    /**
     * Formatted with the same CommonUtils.getFormatDate as the entry that sign() adds, so setView
     * finds a local sign-in the same way as a fetched one.
     */
    private String today;
    /**
     * Zero-based Calendar.MONTH, so it is sent as last month's one-based number; see getSign.
     */
    private int month;
    private int year;
    private String signReward;
    private String signdays;
    @ViewInject(R.id.sign_img)
    private ImageView signImg;

    /**
     * Level read from userinfo on each resume; 0 and 1 keep the default header.
     */
    private int lv ;

    /**
     * Bound to act_sign_but; like doSign, it only starts the validate-then-sign chain.
     */
    @OnClick({R.id.act_sign_but})
    private void signin(View view) {
        validateSign();
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_sign_in_layout_new;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (MainApplication.userinfo != null){
            lv = MainApplication.userinfo.getLv();
            // Levels 0 and 1 keep the layout's description text; any other level gets the
            // higher-level header image and the fixed description.
            if (lv == 1 || lv == 0){
                signImg.setImageResource(R.drawable.act_sign_topbg);
            }else {
                signImg.setImageResource(R.drawable.act_sign_topbg_hignlv);
                signDescription.setText("第一次签到0.01元，连续签到每天增加0.01元，连续签到10天后每天签到奖励0.1元，连续签到中断后会重新计算天数。每连续签到3天送收徒双倍道具x1。");
            }
        }
    }

    /**
     * Each call adds another grid to calendarLly, so handleMessage calls it only while
     * monthGrideView is still null.
     */
    private void addMonthCalender() {
        monthGrideView = new CalendarSelecterView(getActivity());
        Calendar calendar = Calendar.getInstance();
        // These locals shadow the fields, so the grid gets the current year and month even if
        // initDate has not run.
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        monthGrideView.setTime(year, month);
        calendarLly.addView(monthGrideView);
    }

    @Override
    public void initView() {
        super.initView();
        // With no user, nothing is built or fetched; a later message 4097 in handleMessage can do
        // it.
        if (MainApplication.userinfo != null) {
            initDate();
            addMonthCalender();
            // The Handler binds to the calling thread's looper, so the first fetch runs on that
            // thread 800 ms later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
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
     * Calendar.MONTH is zero-based, so month is last month's number and month + 1 is this month's
     * in one-based terms, sent with the current year. In May, month is 4: the first call sends
     * "4", and its success requests "5" with isThis set. In January, month 0 is sent as December
     * of last year.
     */
    private void getSign(final int m, final boolean isThis) {
        BaseRequestCallBack<SignBean> callBack = new BaseRequestCallBack<>();
        callBack.init(new CommonMyRequestCallBack<SignBean>(getActivity()) {
            @Override
            public void doSuccess(SignBean t) {
                super.doSuccess(t);
                // A null body or date list ends the chain: in the first step the next month is
                // never requested and the button state is not updated.
                if (t == null || t.getSignDate() == null) return;
                if (isThis) {

                    signdays = t.getSigndays();
                    signReward = t.getSignMoney();
                    signMoney.setText(signReward + "元");
                    // signDates is non-null here because this branch only runs after the first
                    // step has created or cleared it.
                    signDates.addAll(t.getSignDate());
                    if (monthGrideView != null) {
                        monthGrideView.setSignBeans(signDates);
                        setView();
                    }
                } else {
                    // Clearing before the refill keeps a reload through handleMessage from
                    // doubling entries.
                    if (signDates != null)
                        signDates.clear();
                    else
                        signDates = new ArrayList<>();
                    signDates.addAll(t.getSignDate());
                    // Uses the field month plus one, not m plus one; for a chain started with m
                    // equal to month these are the same.
                    getSign(month + 1, true);
                }
            }

            // Failures are silent: the grid, the streak text and the button keep whatever they
            // showed.
            @Override
            public void doFail() {
            }
        }, getActivity(), SignBean.class);


        HttpHepler hepler = HttpHepler.getInstance();
        hepler.getSignRecord("" + year, "" + m, callBack);
    }

    /**
     * Shows the streak from signdays and enables the button only when today's date is missing from
     * signDates.
     */
    private void setView() {
        SignBean.SignDateBean signDateBean = new SignBean.SignDateBean();
        signDateBean.setYmd(today);
        int size = StringUtils.parseInt(signdays);
        singDays.setText(size + "");
        // contains relies on SignDateBean's equals, since the probe bean carries only today's ymd.
        if (signDates.contains(signDateBean)) {
            signBtn.setEnabled(false);
            signBtn.setText("已签到");
        } else {
            signBtn.setText("签到");
            signBtn.setEnabled(true);
        }
    }

    /**
     * Second click target, bound to act_sign_in_btn_sign_in; it follows the same flow as signin.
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
                    // If records were never loaded, a successful sign changes nothing on screen.
                    if (signDates != null) {
                        Calendar calendar = Calendar.getInstance();
                        String dateStr = CommonUtils.getFormatDate(calendar.getTime());
                        SignBean.SignDateBean temp = new SignBean.SignDateBean();
                        temp.setYmd(dateStr);
                        signDates.add(temp);
                        monthGrideView.setSignBeans(signDates);
                        // A missing or non-numeric signdays counts as 0, as in setView.
                        signdays = (StringUtils.parseInt(signdays) + 1) + "";
                        setView();
                    }
                } else {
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
                    // Prevents a second grid when the view was already built in initView.
                    if (monthGrideView == null) {
                        addMonthCalender();
                    }
                    getSign(month, false);
                    break;
                }
                return false;
        }
        return super.handleMessage(context, what, obj);
    }

    /**
     * Asks the server whether signing is allowed before calling sign(). A non-null reply with code
     * 0 only shows its msg, and any other code or a null reply goes on to sign(). A request
     * failure re-enables the button and shows a toast.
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
