/*
 * Shows the user's daily sign-in calendar and lets them sign in for today. init or message 4097
 * sets today's date, adds a month grid, then calls getSign twice in a chain. The first call resets
 * the shared signDates list and the second appends to it, then fills in the reward, streak count
 * and button state. Tapping the button runs validateSign, which calls sign() unless the server
 * returns code 0. A successful sign() appends today locally, so the calendar and button update
 * without another fetch.
 */
package com.t139.rrz;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ex.BaseActivity;
import com.lidroid.xutils.util.StringUtils;
import com.lidroid.xutils.util.ToastUtil;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.t139.mz.R;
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

public class SignActivity extends BaseActivity {


    @ViewInject(R.id.act_sign_but)
    private Button signBtn;
    @ViewInject(R.id.act_sign_moneytv)
    private TextView signMoney;
    @ViewInject(R.id.calendar_lly)
    private LinearLayout calendarLly;
    @ViewInject(R.id.sign_img)
    private ImageView signImg;
    @ViewInject(R.id.sign_days)
    private TextView singDays;
    @ViewInject(R.id.sign_description)
    private TextView signDescription;

    /**
     * Created only by addMonthCalender; handleMessage checks it for null so a second grid is not
     * added to calendarLly.
     */
    private CalendarSelecterView monthGrideView;
    private String today;

    /**
     * Zero-based from Calendar.MONTH, so March is 2; both getSign calls are built from this value.
     */
    private int month;
    private int year;
    /**
     * Shared by both getSign responses and by sign(). The non-current request creates or clears
     * it, so the current-month branch and setView can rely on it being non-null.
     */
    private List<SignBean.SignDateBean> signDates;
    private String signdays;
    private String signReward;
    private int lv;

    @OnClick(R.id.act_sign_but)
    private void signin(View view) {
        // Disabled for the whole validate-and-sign round trip so repeated taps send no extra
        // requests; each failure path turns it back on.
        signBtn.setEnabled(false);
        validateSign();
    }


    @Override
    public int getLayoutId() {
        return R.layout.act_sign_in_layout_new;
    }

    @Override
    public void onResume() {
        super.onResume();
        if(MainApplication.userinfo != null) {
            lv = MainApplication.userinfo.getLv();
            // Levels 0 and 1 keep the layout's default description; any other level gets the
            // alternate banner and a fixed text describing the daily reward rules.
            if(lv== 1 || lv== 0){
                signImg.setImageResource(R.drawable.act_sign_topbg);
            }else {
                signImg.setImageResource(R.drawable.act_sign_topbg_hignlv);
                String temp = "第一次签到0.01元，连续签到每天增加0.01元，连续签到10天后每天签到奖励0.1元，连续签到中断后会重新计算天数。每连续签到3天送收徒双倍道具x1。";
                signDescription.setText(temp);
            }
        }
    }

    private void addMonthCalender() {
        monthGrideView = new CalendarSelecterView(this);
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        monthGrideView.setTime(year, month);
        calendarLly.addView(monthGrideView);
    }


    @Override
    public void init() {
        if(MainApplication.userinfo != null) {
            initDate();
            addMonthCalender();
            // The first fetch runs on the main thread 800 ms after init, using the month that
            // initDate just stored.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    getSign(month, false);
                }
            }, 800);

        }
    }

    private void initDate(){
        // 初始化今天
        Calendar calendar = Calendar.getInstance();
        today = CommonUtils.getFormatDate(calendar.getTime());
        month = calendar.get(Calendar.MONTH);
        year = calendar.get(Calendar.YEAR);
    }

    /**
     * isThis=false starts the chain: it replaces signDates with the response, then requests
     * month+1 with isThis=true. For March (month 2) that sends 2, then 3, both with the same year.
     */
    private void getSign(final int monthNum, final boolean isThis){
        BaseRequestCallBack<SignBean> callBack = new BaseRequestCallBack<>();
        callBack.init(new CommonMyRequestCallBack<SignBean>(this) {

            @Override
            public void doSuccess(SignBean t) {
                super.doSuccess(t);
                if (t != null && t.getSignDate() != null) {
                    // Only this second response sets the streak and reward and refreshes the grid
                    // and button.
                    if (isThis) {
                        signdays = t.getSigndays();
                        signReward = t.getSignMoney();
                        signMoney.setText(signReward+"元");
                        // 添加这个月签到数据
                        signDates.addAll(t.getSignDate());
                        if (monthGrideView != null) {
                            // 设置这个月自己的签到数据
                            monthGrideView.setSignBeans(signDates);
                            setView();
                        }
                    }else {
                        // 保存第一次请求的签到数据，再请求下一个月
                        if(signDates != null){
                            signDates.clear();
                        }else{
                            signDates = new ArrayList<>();
                        }
                        signDates.addAll(t.getSignDate());
                        getSign(month+1, true);
                    }
                }
            }

            // An empty handler means a failed fetch leaves the calendar and button as they were,
            // with no message.
            @Override
            public void doFail() {
            }
        }, this, SignBean.class);

        HttpHepler hepler = HttpHepler.getInstance();
        hepler.getSignRecord(year+"", monthNum+"",callBack);
    }

    private void setView(){
        // signDates.contains uses SignDateBean's equals, so whether today counts as signed depends
        // on how that class compares a bean holding only ymd.
        SignBean.SignDateBean signDateBean = new SignBean.SignDateBean();
        signDateBean.setYmd(today);
        int size = StringUtils.parseInt(signdays);
        singDays.setText(size+"");
        if(signDates.contains(signDateBean)){
            signBtn.setEnabled(false);
            signBtn.setText("已签到");
        }else {
            signBtn.setText("签到");
            signBtn.setEnabled(true);
        }
    }

    private void sign(){
        BaseRequestCallBack<BaseResponse> callBack = new BaseRequestCallBack<>();
        callBack.init(new CommonMyRequestCallBack<BaseResponse>() {

            @Override
            public void doSuccess(BaseResponse t) {
                // A null response or any status other than "ok" is treated as a failure and makes
                // the button tappable again.
                if(t !=null && t.getStatus().equals("ok")) {
                    if(signDates != null){
                        Calendar calendar = Calendar.getInstance();
                        String dateStr = CommonUtils.getFormatDate(calendar.getTime());
                        SignBean.SignDateBean temp = new SignBean.SignDateBean();
                        temp.setYmd(dateStr);
                        signDates.add(temp);
                        monthGrideView.setSignBeans(signDates);
                        // The streak is raised locally by one, for example from "4" to "5".
                        // setView then finds today in signDates and shows the button as already
                        // signed.
                        signdays = (StringUtils.parseInt(signdays) + 1) + "";
                        setView();
                    }
                }else{
                    signBtn.setEnabled(true);
                    ToastUtil.showShort(SignActivity.this,"签到失败");
                }
            }

            @Override
            public void doFail() {
                signBtn.setEnabled(true);
                ToastUtil.showShort(SignActivity.this,"签到失败");
            }
        }, this, BaseResponse.class);

        HttpHepler httpHepler = HttpHepler.getInstance();
        httpHepler.doSign(callBack);
    }

    @Override
    public boolean handleMessage(Context context, int what, Object obj) {
        switch (what) {
            case 4097:
                // With no logged-in user this returns false and skips super; otherwise it breaks
                // out of the switch and still passes the message to super.
                if(MainApplication.userinfo != null) {
                    initDate();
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

    private void validateSign(){
        BaseRequestCallBack<SignValidateBean> callBack = new BaseRequestCallBack<>();
        callBack.init(new CommonMyRequestCallBack<SignValidateBean>() {

            @Override
            public void doSuccess(SignValidateBean t) {
                // Code 0 means signing is refused: the server's message is shown and sign() is not
                // called. A null response or any other code goes on to sign().
                if(t !=null && t.getCode() == 0) {
                    signBtn.setEnabled(true);
                    ToastUtil.showLong(SignActivity.this,t.getMsg());
                }else{
                    sign();
                }
            }

            @Override
            public void doFail() {
                signBtn.setEnabled(true);
                ToastUtil.showShort(SignActivity.this,"签到失败");
            }
        }, this, SignValidateBean.class);

        HttpHepler hepler = HttpHepler.getInstance();
        hepler.doSignValidate(callBack);
    }

}
