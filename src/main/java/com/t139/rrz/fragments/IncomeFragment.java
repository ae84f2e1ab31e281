/*
 * Shows the logged-in user's earnings on a tab and routes taps to related screens. Each resume
 * tints the title bar by login type and requests earnings for the current uid. A non-null reply
 * fills six text views and is cached in earningsBean, whose balance the wxTx and alipayTx popup
 * callbacks later pass on. Message 4097 triggers the same refresh. A withdraw tap fetches account
 * info, stores it in MainApplication.txUserInfo and opens one of three screens or shows a toast,
 * depending on binding, the amount already withdrawn today and the first-time flag.
 */
package com.t139.rrz.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ex.BaseFragment;
import com.lidroid.xutils.util.ToastUtil;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.t139.mz.R;
import com.t139.rrz.EarnRecordFragmentActivity;
import com.t139.rrz.FirtsTxActivity;
import com.t139.rrz.FocusActivity;
import com.t139.rrz.MainApplication;
import com.t139.rrz.MyCodeActivity;
import com.t139.rrz.MzTxActivity;
import com.t139.rrz.TxActivity;
import com.t139.rrz.TxRecordActivity;
import com.t139.rrz.WebviewActivity;
import com.t139.rrz.beans.EarningsBean;
import com.t139.rrz.beans.MzUserInfo;
import com.t139.rrz.http.BaseRequestCallBack;
import com.t139.rrz.http.CommonMyRequestCallBack;
import com.t139.rrz.http.HttpHepler;
import com.t139.rrz.ui.TitleBar;
import com.t139.rrz.ui.WithDrawPopupWindow;
import com.t139.rrz.utils.BitmapHelp;

public class IncomeFragment extends BaseFragment implements WithDrawPopupWindow.WithDrawClickListenner {

    @ViewInject(R.id.head_bar)
    private TitleBar titleBar;

    @ViewInject(R.id.frag_tab_income_tv_balance)
    private TextView yueTv;
    @ViewInject(R.id.frag_tab_income_tv_today_harvest)
    private TextView todayEarnTv;
    @ViewInject(R.id.frag_tab_income_tv_today_dividend)
    private TextView todayFrTv;
    @ViewInject(R.id.frag_tab_income_tv_yesterday_harvest)
    private TextView yesEarnTv;
    @ViewInject(R.id.frag_tab_income_tv_yesterday_dividend)
    private TextView yesFrTv;
    @ViewInject(R.id.frag_tab_income_tv_code)
    private TextView codeTotalTv;
    /**
     * Last non-null earnings reply; it stays null until one arrives, and wxTx and alipayTx read
     * its balance, so they need at least one successful reply first.
     */
    private EarningsBean earningsBean;
    private BitmapUtils bitmapUtils;

    /**
     * 设置标题背景
     */
    private void setTitleBackGround() {
        if (titleBar != null) {
            // loginType 0 is treated as 1; colors are indexed from 0
            int type = MainApplication.loginType == 0 ? 1 : MainApplication.loginType;
            // For example, loginType 3 selects typeColors[2], while loginType 0 and 1 both select
            // typeColors[0].
            titleBar.setBackgroundResource(MainApplication.typeColors[type - 1]);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both steps run on every resume, so the tint and the figures are refreshed each time the
        // user comes back to this tab, including after a withdrawal screen.
        setTitleBackGround();
        getEarns();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_income;
    }

    @Override
    public void initView() {
        super.initView();
        bitmapUtils = BitmapHelp.getBitmapUtils(getContext());
        if (MainApplication.userinfo != null) {

        }
    }

    /**
     * Without a logged-in user this returns without sending a request. The reply is parsed as
     * EarningsBean and delivered through the wrapped callback.
     */
    private void getEarns() {
        if (MainApplication.userinfo != null) {
            BaseRequestCallBack<EarningsBean> requestCallBack = new BaseRequestCallBack<EarningsBean>();
            requestCallBack.init(new CommonMyRequestCallBack<EarningsBean>(getActivity()) {

                @Override
                public void doSuccess(EarningsBean t) {
                    super.doSuccess(t);
                    // A null reply leaves both the visible figures and the cached earningsBean as
                    // they were.
                    if (t != null) {
                        setView(t);
                        earningsBean = t;
                    }
                }

                @Override
                public void doFail() {
                }
            }, getActivity(), EarningsBean.class);
            if (MainApplication.userinfo != null) {
                String userId = MainApplication.userinfo.getUid();
                HttpHepler.getInstance().getEarns(userId, requestCallBack);
            }
        }
    }

    private void setView(EarningsBean t) {
        // The balance and the code total are shown as bare values turned into text by
        // concatenation, while the four daily amounts get a "￥" prefix.
        yueTv.setText(t.getShengyu() + "");
        todayEarnTv.setText("￥" + t.getTodayMoney());
        todayFrTv.setText("￥" + t.getFrtodayMoney());
        yesEarnTv.setText("￥" + t.getYesMoney());
        yesFrTv.setText("￥" + t.getFryesMoney());
        codeTotalTv.setText(t.getAll_integration() + "");
    }

    @OnClick(R.id.frag_tab_income_rl_code)
    public void toCodeRecord(View v) {
        Intent intent = new Intent(getContext(), MyCodeActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.frag_tab_income_lly_tx_record)
    public void toRecord(View v) {
        startActivity(new Intent(getActivity(), EarnRecordFragmentActivity.class));

    }

    @OnClick(R.id.frag_tab_income_rl_questions)
    public void toHowWithDraw(View v) {
        Intent intent = new Intent(getActivity(), WebviewActivity.class);

        // The help page receives the current loginType as dataType, so loginType 2 yields
        // dataType=2.
        String url = "http://www.earnings-host.example/apkup/html/hb.php?dataType=" + MainApplication.loginType;

        intent.putExtra("url", url);
        intent.putExtra("isHidden", true);

        startActivity(intent);
    }

    @OnClick(R.id.frag_tab_income_rl_tx_record)
    public void toTxRecord(View v) {
        startActivity(new Intent(getActivity(), TxRecordActivity.class));
    }

    @Override
    public boolean handleMessage(Context context, int what, Object obj) {
        switch (what) {
            // Message 4097 re-requests earnings. Every message, handled or not, is still passed on
            // to the superclass.
            case 4097:
                getEarns();
                if (MainApplication.userinfo != null) {

                }
                break;
        }

        return super.handleMessage(context, what, obj);
    }


    @OnClick(R.id.frag_tab_income_rl_tx)
    public void doTx(View v) {
        // Like the rest of this tab, withdrawing does nothing while no user is logged in.
        if (MainApplication.userinfo == null)
            return;
        BaseRequestCallBack<MzUserInfo> requestCallBack = new BaseRequestCallBack<MzUserInfo>();
        // The plain MyRequestCallBack is used here, with empty doFail and toLogin, so a failed
        // request or a login redirect leaves the user on this tab with no feedback.
        requestCallBack.init(new BaseRequestCallBack.MyRequestCallBack<MzUserInfo>() {
            @Override
            public void doSuccess(MzUserInfo mzUserInfo) {

                if (mzUserInfo != null) {
                    // Stored on every non-null reply before any branch runs, whichever screen or
                    // toast follows.
                    MainApplication.txUserInfo = mzUserInfo;

                    // Checks run in order. An unbound account (isbd "0") goes to FocusActivity
                    // even if dongjie is non-zero. Otherwise a non-zero dongjie, e.g. 5, shows
                    // "今日已经提现5元…". Next, isfirst 1 opens FirtsTxActivity, and any other case opens
                    // MzTxActivity. TextUtils.equals tolerates a null isbd, which simply fails the
                    // first check.
                    if (TextUtils.equals(mzUserInfo.getIsbd(), "0")) {
                        startActivity(new Intent(getActivity(), FocusActivity.class));
                    } else if (mzUserInfo.getDongjie() != 0) {
                        ToastUtil.showShort(getContext(), "今日已经提现" + mzUserInfo.getDongjie() + "元，不能重复提现！");
                    } else if (mzUserInfo.getIsfirst() == 1) {
                        startActivity(new Intent(getActivity(), FirtsTxActivity.class));
                    } else {
                        startActivity(new Intent(getActivity(), MzTxActivity.class));
                    }

                }
            }

            @Override
            public void doFail() {

            }

            @Override
            public void toLogin(Activity cxt) {

            }
        }, getActivity(), MzUserInfo.class);

        // MainApplication.userinfo is non-null here (checked above); its uid and token are read
        // directly for the request.
        HttpHepler.getInstance().getMzUserInfo(requestCallBack, MainApplication.userinfo.getUid(), MainApplication.userinfo.getToken());

    }

    /**
     * WithDrawPopupWindow callback for one payout channel: it opens TxActivity with type 1 and the
     * cached balance as money, while alipayTx does the same with type 0.
     */
    @Override
    public void wxTx() {
        Intent intent = new Intent(getActivity(), TxActivity.class);
        intent.putExtra("type", 1);

        // This reads the cached reply, so it depends on getEarns having succeeded at least once.
        intent.putExtra("money", earningsBean.getShengyu());

        startActivity(intent);
    }

    @Override
    public void alipayTx() {
        Intent intent = new Intent(getActivity(), TxActivity.class);
        intent.putExtra("type", 0);
        intent.putExtra("money", earningsBean.getShengyu());

        startActivity(intent);
    }


}
