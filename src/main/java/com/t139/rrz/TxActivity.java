/*
 * Collects a withdrawal request from the user: an account entered twice, a password, a payee name
 * and an amount picked from a dialog. It sends the request and opens the record screen on success.
 * The pay type and balance come from the starting intent, and the pay type also chooses the
 * account hint. The pay type is kept in a public static field, so other classes see the value this
 * screen last read. Validation runs in a fixed order and stops at the first empty or mismatched
 * field.
 */
package com.t139.rrz;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.ex.BaseActivity;
import com.lidroid.xutils.util.ToastUtil;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.t139.mz.R;
import com.t139.rrz.beans.TxRequestBean;
import com.t139.rrz.beans.TxResponeBean;
import com.t139.rrz.http.BaseRequestCallBack;
import com.t139.rrz.http.CommonMyRequestCallBack;
import com.t139.rrz.http.HttpHepler;
import com.t139.rrz.ui.ClearEditText;
import com.t139.rrz.ui.TitleBar;
import com.t139.rrz.ui.TxSelectDialog;
import com.umeng.analytics.MobclickAgent;

public class TxActivity extends BaseActivity {
    /**
     * 0 selects the Alipay hint and any other value the WeChat hint; init() overwrites it from the
     * intent each time it runs.
     */
    public static int payType = 0;
    @ViewInject(R.id.head_bar)
    private TitleBar titleBar;
    @ViewInject(R.id.frag_alipay_withdraw_tv_balance)
    private TextView moneyTv;
    @ViewInject(R.id.frag_alipay_withdraw_tv_money)
    private TextView txmoneyEdt;
    @ViewInject(R.id.frag_alipay_withdraw_edt_alipay_account)
    private ClearEditText accountEdt;
    @ViewInject(R.id.frag_alipay_withdraw_edt_alipay_account_agen)
    private ClearEditText accountEdtAgen;
    @ViewInject(R.id.password_edt)
    private ClearEditText passwordEdt;
    @ViewInject(R.id.frag_alipay_withdraw_edt_alipay_name)
    private EditText usernameEdt;

    private float totalMoney;

    /**
     * The amount is set only through this dialog. Its four callbacks write 120, 30, 60 and 180
     * (twe, three, six, eight in that order).
     */
    @OnClick(R.id.frag_alipay_money)
    public void selectMoney(View view) {
        TxSelectDialog txSelectDialog = new TxSelectDialog(TxActivity.this);
        txSelectDialog.setClickListenner(new TxSelectDialog.ClickListenner() {
            @Override
            public void twe() {
                txmoneyEdt.setText("120");
            }

            @Override
            public void three() {
                txmoneyEdt.setText("30");
            }

            @Override
            public void six() {
                txmoneyEdt.setText("60");
            }

            @Override
            public void eight() {
                txmoneyEdt.setText("180");
            }
        });
        txSelectDialog.show();
    }

    @Override
    public int getLayoutId() {
        return R.layout.frag_withdraw_layout;
    }

    private void setTitleBackGround() {
        if (titleBar != null) {
            // loginType 0 is treated like 1, so both use typeColors[0]; for example, loginType 3
            // picks typeColors[2].
            titleBar.setBackgroundResource(MainApplication.typeColors[(MainApplication.loginType == 0 ? 1 : MainApplication.loginType) - 1]);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        setTitleBackGround();
        // Reports the session to Umeng analytics; paired with MobclickAgent.onPause in onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


    @Override
    public void init() {
        super.init();
        Intent intent = getIntent();
        payType = intent.getIntExtra("type", 0);
        if (payType == 0) {
            accountEdt.setHint("支付宝账号");
        } else {
            accountEdt.setHint("微信账号");
        }
        // The balance is shown as the float's default string, so 12.5 shows as "12.5" and a
        // missing extra as "0.0".
        totalMoney = intent.getFloatExtra("money", 0);
        moneyTv.setText(totalMoney + "");
    }

    @OnClick(R.id.tv_start_withdraw)
    public void doTx(View view) {
        String account = accountEdt.getText().toString();
        String accountA = accountEdtAgen.getText().toString();
        String password = passwordEdt.getText().toString();
        String username = usernameEdt.getText().toString();
        String money = txmoneyEdt.getText().toString();
        // The first failing check shows its toast and nothing is sent: account, repeated account,
        // match of the two, password, payee name, then amount.
        if (TextUtils.isEmpty(account)) {
            ToastUtil.showShort(this, "请输入账号");
        } else if (TextUtils.isEmpty(accountA)) {
            ToastUtil.showShort(this, "请两次输入账号");
        } else if (!TextUtils.equals(accountA, account)) {
            ToastUtil.showShort(this, "两次账号输入不一致");
        } else if (TextUtils.isEmpty(password)) {
            ToastUtil.showShort(this, "请输入联盟密码");
        } else if (TextUtils.isEmpty(username)) {
            ToastUtil.showShort(this, "请输入收款人姓名");
        } else if (TextUtils.isEmpty(money)) {
            ToastUtil.showShort(this, "请输入取款金额");
        } else {
            // The amount text is parsed as an int; every dialog value is a whole number. The bean
            // is built from the user id, the pay type and that amount.
            TxRequestBean bean = new TxRequestBean(MainApplication.userinfo.getUid(), payType, Integer.parseInt(money));
            BaseRequestCallBack<TxResponeBean> callBack = new BaseRequestCallBack<>();
            CommonMyRequestCallBack<TxResponeBean> myRequestCallBack = new CommonMyRequestCallBack<TxResponeBean>() {
                @Override
                public void doSuccess(TxResponeBean t) {
                    // An error code of 1 marks success: the record screen opens and this one
                    // finishes. The server's message is toasted for any non-null response, success
                    // included.
                    if (t != null && t.getError() == 1) {
                        startActivity(new Intent(TxActivity.this, TxRecordActivity.class));
                        finish();
                    }
                    if (t != null) {
                        ToastUtil.showShort(TxActivity.this, t.getMsg());
                    }
                }

                @Override
                public void doFail() {
                    ToastUtil.showShort(TxActivity.this, "网络出错，请稍后再试");
                }
            };
            callBack.init(myRequestCallBack, this, TxResponeBean.class);
            HttpHepler httpHepler = HttpHepler.getInstance();
            httpHepler.txRequest(bean, callBack);
        }
    }
}
