/*
 * Withdrawal screen: the user picks one fixed amount, and the choice is sent as a withdrawal
 * request for the current user. At start a server notice is checked first: an "ok" status shows a
 * blocking dialog that closes the screen. Otherwise the init notice decides the 5-unit option: a
 * live countdown that enables it, or a static hint that keeps it disabled. The 100 and 200 options
 * depend on the user's level. The list of selectable buttons and realMoney are shared by the click
 * handlers, the countdown and the notice callbacks. A Timer thread ticks the countdown and hands
 * display and expiry to the main-thread handler by message codes 12 and 13.
 */
package com.t139.rrz;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.lidroid.xutils.ex.BaseActivity;
import com.lidroid.xutils.util.ToastUtil;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.t139.mz.R;
import com.t139.rrz.beans.NoticeBean;
import com.t139.rrz.beans.TxRequestBean;
import com.t139.rrz.beans.TxResponeBean;
import com.t139.rrz.beans.WitdrawNoticeBean;
import com.t139.rrz.http.BaseRequestCallBack;
import com.t139.rrz.http.CommonMyRequestCallBack;
import com.t139.rrz.http.HttpHepler;
import com.t139.rrz.ui.NoticeBar;
import com.t139.rrz.ui.TitleBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MzTxActivity extends BaseActivity {

    @ViewInject(R.id.ten)
    private Button ten;
    @ViewInject(R.id.thirty)
    private Button thirty;
    @ViewInject(R.id.fifty)
    private Button fifty;
    @ViewInject(R.id.five)
    private Button five;
    @ViewInject(R.id.hundred)
    private Button hundred;
    @ViewInject(R.id.twohundreds)
    private Button twoHundred;

    @ViewInject(R.id.withdraw_but)
    private Button withdrawBut;

    @ViewInject(R.id.notice_bar)
    private NoticeBar noticeBar;

    @ViewInject(R.id.head_bar)
    private TitleBar titleBar;

    @ViewInject(R.id.yue_tv)
    private TextView yueTv;

    /**
     * Buttons that setMoney resets to the unselected style. Only enabled options are added, so
     * disabled ones keep their gray look when another amount is picked.
     */
    private List<Button> buttons = new ArrayList<Button>();
    private AlertDialog withdrawDialog;
    /**
     * 24 hours in seconds (86400), in the same unit as the server time and
     * System.currentTimeMillis() / 1000.
     */
    private final long oneDayTime = 1 * 24 * 60 * 60;
    private Timer myTimer;
    private TimerTask myTimeTask;
    /**
     * Seconds left on the 5-unit option. It is set in getNotice and decremented once per Timer
     * tick; hh, mm and ss are split from it for display.
     */
    private long timeRemain;
    private long hh;
    private long mm;
    private long ss;
    private ForegroundColorSpan orangeSpan;
    private SpannableStringBuilder builder;
    @OnClick(R.id.ten)
    public void setTen(View view) {
        setMoney(ten);
    }

    @OnClick(R.id.thirty)
    public void setThirty(View view) {
        setMoney(thirty);
    }

    @OnClick(R.id.fifty)
    public void setFifty(View view) {
        setMoney(fifty);
    }

    @OnClick(R.id.five)
    public void setFive(View view) {
        setMoney(five);
    }

    @OnClick(R.id.hundred)
    private void setHundred(View view) {
        setMoney(hundred);
    }

    @OnClick(R.id.twohundreds)
    public void setTwoHundreds(View view) {
        setMoney(twoHundred);
    }

    /**
     * The chosen amount, where 0 means nothing is chosen; withdrawApply refuses to send while it
     * is 0.
     */
    private int realMoney = 0;

    /**
     * The clicked button is highlighted even if it is not in buttons. Only the buttons in the list
     * are reset to the unselected style. An id matching no case leaves realMoney at its previous
     * value.
     */
    private void setMoney(Button view) {
        //记录选中的金额，并高亮选中的按钮
        view.setBackgroundResource(R.drawable.bg_btn_red);
        view.setTextColor(Color.WHITE);
        switch (view.getId()) {
            case R.id.ten:
                realMoney = 10;
                break;
            case R.id.thirty:
                realMoney = 30;
                break;
            case R.id.fifty:
                realMoney = 50;
                break;
            case R.id.five:
                realMoney = 5;
                break;
            case R.id.hundred:
                realMoney = 100;
                break;
            case R.id.twohundreds:
                realMoney = 200;
                break;
            default:
                break;
        }

        for (int i = 0; i < buttons.size(); i++) {
            if (!view.equals(buttons.get(i))) {
                buttons.get(i).setBackgroundResource(R.drawable.bg_btn_lightgreen);
                buttons.get(i).setTextColor(getResources().getColor(R.color.color_gray_text_999999));
            }

        }
    }

    @OnClick(R.id.withdraw_but)
    public void withdrawApply(View view) {
        // The amount goes through a string to tx, which parses it back, so only the six fixed
        // values can be sent.
        if (realMoney != 0) {
            tx("" + realMoney);
        } else {
            ToastUtil.showShort(this, "请选择金额");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.mz_tx;
    }

    private void setTitleBackGround() {
        if (titleBar != null) {
            // loginType 0 and 1 both pick index 0, and higher types shift down by one; for
            // example, loginType 3 uses typeColors[2].
            titleBar.setBackgroundResource(com.t139.rrz.MainApplication.typeColors[MainApplication.loginType == 0 ? 0 : (MainApplication.loginType - 1)]);
        }
    }

    private void countTime() {
        // Cancelling any earlier timer keeps a single countdown running, so repeated getNotice
        // results do not make the countdown run double speed.
        if (myTimer != null) {
            myTimer.cancel();
        }

        myTimer = new Timer();
        myTimeTask = new TimerTask() {
            @Override
            public void run() {

                // The first run has no delay and decrements at once. A remaining time of 85400
                // shows 23:43:19 on the first tick, then 23:43:18 a second later.
                timeRemain--;
                // Once the count passes below zero the timer stops itself and asks the main thread
                // to retire the 5-unit option.
                if (timeRemain < 0) {
                    myTimer.cancel();
                    handler.sendEmptyMessage(13);
                } else {
                    // Example for 85400 seconds: hh = 85400 / 3600 = 23, mm = 1423 % 60 = 43, ss =
                    // 85400 % 60 = 20.
                    hh = (timeRemain / 60 / 60);

                    mm = ((timeRemain / 60) % 60);

                    ss = timeRemain % 60;
                    handler.sendEmptyMessage(12);
                }
            }
        };

        myTimer.schedule(myTimeTask, 0, 1000);
    }

    /**
     * Pads one-digit values to two characters for the clock, so 5 gives "05". Values of 10 or more
     * are left as they are, so 123 hours stays "123".
     */
    private String longToString(long time) {
        if (time < 10) {
            return "0" + time;
        }
        return time + "";
    }

    /**
     * Runs on the main thread and receives the Timer thread's messages: 12 redraws the countdown
     * text and 13 handles expiry.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 12:
                    // The single builder is cleared and refilled on each tick, so the notice bar
                    // gets the current time only.
                    builder.clear();
                    builder.append("5元提现道具剩余" + longToString(hh) + ":" + longToString(mm) + ":" + longToString(ss) + "，请尽快提现。");
                    Log.e("setSpan", builder.length() + "");
                    // The span starts after the fixed prefix and ends after the HH:MM:SS text, so
                    // only the clock is colored orange and the trailing request stays plain.
                    builder.setSpan(orangeSpan, "5元提现道具剩余".length(), ("5元提现道具剩余" + longToString(hh) + ":" + longToString(mm) + ":" + longToString(ss)).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    noticeBar.setNotice(builder);
                    break;
                case 13:
                    // five is removed from buttons first, so setMoney no longer restyles it, and a
                    // chosen 5 is dropped. getNotice then refreshes the notice bar.
                    buttons.remove(five);
                    if (realMoney == 5) realMoney = 0;
                    five.setEnabled(false);
                    five.setBackgroundResource(R.drawable.bg_btn_gray);
                    five.setTextColor(getResources().getColor(R.color.white));
                    getNotice();
                    break;
            }
        }
    };

    /**
     * Each flag either enables a button with the unselected style or disables it with the gray
     * style. Adding enabled buttons to the selection list is left to the caller.
     */
    private void setHundreds(boolean hundredflag, boolean twohundredsflag) {
        if (hundredflag) {
            hundred.setEnabled(true);
            hundred.setBackgroundResource(R.drawable.bg_btn_lightgreen);
            hundred.setTextColor(getResources().getColor(R.color.color_gray_text_999999));
        } else {
            hundred.setEnabled(false);
            hundred.setBackgroundResource(R.drawable.bg_btn_gray);
            hundred.setTextColor(getResources().getColor(R.color.white));
        }

        if (twohundredsflag) {
            twoHundred.setEnabled(true);
            twoHundred.setBackgroundResource(R.drawable.bg_btn_lightgreen);
            twoHundred.setTextColor(getResources().getColor(R.color.color_gray_text_999999));
        } else {
            twoHundred.setEnabled(false);
            twoHundred.setBackgroundResource(R.drawable.bg_btn_gray);
            twoHundred.setTextColor(getResources().getColor(R.color.white));
        }
    }

    /**
     * Runs before the amount choice matters: an "ok" status blocks the screen with a dialog. Any
     * other status falls through to getNotice, and a null bean leaves the 5-unit option disabled
     * with no notice loaded.
     */
    private void checkNotice() {
        BaseRequestCallBack<WitdrawNoticeBean> baseRequestCallBack = new BaseRequestCallBack<>();
        baseRequestCallBack.init(new CommonMyRequestCallBack<WitdrawNoticeBean>(MzTxActivity.this) {
            @Override
            public void doSuccess(WitdrawNoticeBean witdrawNoticeBean) {
                super.doSuccess(witdrawNoticeBean);
                if (witdrawNoticeBean != null) {
                    if (witdrawNoticeBean.getStatus().equals("ok")) {
                        withdrawDialog = new AlertDialog.Builder(MzTxActivity.this).create();
                        // The dialog cannot be dismissed by back or an outside tap. Its own button
                        // is the only way out, and it stops the countdown and closes the activity.
                        withdrawDialog.setCancelable(false);
                        withdrawDialog.show();
                        Window window = withdrawDialog.getWindow();
                        // The custom layout is set after show(), since the dialog's window content
                        // is only set up once it is shown.
                        window.setContentView(R.layout.withdraw_notice_dialog);
                        TextView noticeTitle = (TextView) window.findViewById(R.id.notice_title);
                        TextView noticeText = (TextView) window.findViewById(R.id.notice_text);
                        Button noticeSure = (Button) window.findViewById(R.id.notice_sure);
                        noticeTitle.setText(witdrawNoticeBean.getTitle());
                        noticeText.setText(witdrawNoticeBean.getNotice());
                        noticeSure.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                withdrawDialog.dismiss();
                                if (myTimer != null) {
                                    myTimer.cancel();
                                }
                                finish();
                            }
                        });
                    } else {
                        getNotice();
                    }
                }

            }

            @Override
            public void doFail() {
                ToastUtil.showShort(MzTxActivity.this, "网络出错，请稍后再试");
            }
        }, this, WitdrawNoticeBean.class);
        HttpHepler.getInstance().getWithdrawNotice(baseRequestCallBack);
    }

    /**
     * Without a logged-in user the notice bar is hidden and no request is made. Otherwise the bar
     * is prepared for scrolling text before the request goes out.
     */
    private void getNotice() {
        if (MainApplication.userinfo == null) {
            if (noticeBar != null) {
                noticeBar.setVisibility(View.GONE);
            }
        } else {
            noticeBar.setVisibility(View.VISIBLE);
            final TextView noticeText = (TextView) noticeBar.findViewById(R.id.notice_text);
            noticeText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            noticeText.setSingleLine(true);
            // A single-line marquee only scrolls while the view is selected and focusable; a
            // repeat limit of -1 keeps it scrolling without end.
            noticeText.setSelected(true);
            noticeText.setFocusable(true);
            noticeText.setFocusableInTouchMode(true);
            noticeText.setMarqueeRepeatLimit(-1);
            noticeBar.setNoticeCloseListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    noticeBar.setVisibility(View.GONE);
                }
            });
            BaseRequestCallBack<NoticeBean> baseRequesBaseCallBack = new BaseRequestCallBack<>();
            baseRequesBaseCallBack.init(new CommonMyRequestCallBack<NoticeBean>() {
                @Override
                public void doSuccess(NoticeBean noticeBean) {
                    if (noticeBean == null) {
                        noticeBar.setVisibility(View.GONE);
                    } else {
                        NoticeBean.TxNoticeBean txNoticeBean = noticeBean.getTx();
                        // Type 1 grants a time-limited 5-unit option, types 2 and 3 show a fixed
                        // hint and keep the option disabled, and any other type changes nothing.
                        switch (txNoticeBean.getType()) {

                            case 1:
                                long setTime = txNoticeBean.getTime();
                                long timeNow = (System.currentTimeMillis() / 1000);
                                // The option lasts one day from the server's start time. With
                                // setTime 1000 seconds in the past, timeRemain = 86400 - 1000 =
                                // 85400.
                                timeRemain = oneDayTime - timeNow + setTime;
                                if (timeRemain > 0) {
                                    five.setEnabled(true);
                                    five.setBackgroundResource(R.drawable.bg_btn_lightgreen);
                                    five.setTextColor(getResources().getColor(R.color.color_gray_text_999999));
                                    // Only now does the 5-unit button join the selection list, so
                                    // setMoney resets it while the countdown runs.
                                    buttons.add(five);
                                    countTime();
                                } else {
                                    // An option whose day has already passed hides the bar and
                                    // leaves the button disabled, as set in init.
                                    noticeBar.setVisibility(View.GONE);
                                }
                                break;
                            case 2:
                                five.setEnabled(false);
                                noticeBar.setNotice("您拥有5元提现特权道具，去我的道具中使用。");
                                break;
                            case 3:
                                five.setEnabled(false);
                                noticeBar.setNotice("您可使用积分兑换5元提现特权道具，去我的积分页面兑换。");
                                break;
                        }
                    }
                }

                @Override
                public void doFail() {
                    ToastUtil.showShort(MzTxActivity.this, "信息初始化失败");
                }
            }, this, NoticeBean.class);
            HttpHepler.getInstance().getInitNotice(baseRequesBaseCallBack);
        }
    }

    @Override
    public void init() {
        super.init();

        setTitleBackGround();

        // The builder and span must exist before any countdown tick reaches the handler, which
        // reuses both.
        builder = new SpannableStringBuilder("");
        orangeSpan = new ForegroundColorSpan(getResources().getColor(R.color.holo_orange_light));
        // The notice check is asynchronous, so the rest of init runs before its result arrives.
        checkNotice();

        buttons.add(ten);
        buttons.add(thirty);
        buttons.add(fifty);
        // Starting disabled, the 5-unit button is enabled only by a type-1 notice. The 100 and 200
        // buttons are enabled only by the level check below.
        five.setEnabled(false);
        hundred.setEnabled(false);
        twoHundred.setEnabled(false);

        int lv = MainApplication.userinfo.getLv();
        boolean hundredFlag = false;
        boolean twoHundredFlag = false;
        // Level 3 or above unlocks both large amounts, level 2 only 100, and any lower level
        // neither.
        if (lv >= 3) {//100 200都可用
            hundredFlag = true;
            twoHundredFlag = true;
        } else if (lv == 2) {//仅100可用
            hundredFlag = true;
            twoHundredFlag = false;
        } else {//100 200都不可用

        }
        setHundreds(hundredFlag, twoHundredFlag);

        if (hundredFlag) {
            buttons.add(hundred);
        }
        if (twoHundredFlag) {
            buttons.add(twoHundred);
        }

        //显示用户余额
        yueTv.setText("￥" + MainApplication.txUserInfo.getShengyu());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving by the back button also stops the countdown.
        if (myTimer != null) {
            myTimer.cancel();
        }
    }

    private void tx(String cash) {
        // The chosen amount is sent with the current user's id and a fixed 1 as the second field.
        TxRequestBean bean = new TxRequestBean(MainApplication.userinfo.getUid(), 1, Integer.parseInt(cash));
        BaseRequestCallBack<TxResponeBean> callBack = new BaseRequestCallBack<>();
        callBack.init(new CommonMyRequestCallBack<TxResponeBean>() {
            @Override
            public void doSuccess(TxResponeBean txResponeBean) {
                if (txResponeBean != null) {
                    // An error value of 1 opens the withdrawal record screen and closes this one.
                    // The server message is shown for any non-null response, whatever the error
                    // value.
                    if (txResponeBean.getError() == 1) {
                        startActivity(new Intent(MzTxActivity.this, TxRecordActivity.class));
                        finish();
                    }
                    ToastUtil.showShort(MzTxActivity.this, txResponeBean.getMsg());
                }
            }

            @Override
            public void doFail() {
                ToastUtil.showShort(MzTxActivity.this, "网络出错，请稍后再试");
            }
        }, this, TxResponeBean.class);

        HttpHepler httpHepler = HttpHepler.getInstance();
        httpHepler.txRequest(bean, callBack);
    }

}
