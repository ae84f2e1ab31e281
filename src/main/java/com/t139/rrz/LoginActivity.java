/*
 * Signs the user in with phone number and password and, on success, publishes the session to the
 * rest of the app. init pre-fills both fields from PreferenceManager, so the credentials saved by
 * the last successful login reappear. doLogin validates the input, shows the loading dialog and
 * calls login. The login callback dismisses the dialog and then either stores the user globally,
 * in preferences and in ACache and finishes, or shows the server's message.
 */
package com.t139.rrz;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.lidroid.xutils.ex.BaseActivity;
import com.lidroid.xutils.msg.AppModule;
import com.lidroid.xutils.util.ToastUtil;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.t139.mz.R;
import com.t139.oprate.ACache;
import com.t139.rrz.beans.UserInfo;
import com.t139.rrz.http.BaseRequestCallBack;
import com.t139.rrz.http.CommonMyRequestCallBack;
import com.t139.rrz.http.HttpHepler;
import com.t139.rrz.ui.ClearEditText;
import com.t139.rrz.ui.LoadingDialog;
import com.t139.rrz.utils.PreferenceManager;
import com.t139.rrz.utils.Util;
import com.umeng.analytics.MobclickAgent;

public class LoginActivity extends BaseActivity {

    @ViewInject(R.id.act_login_edt_phone)
    private ClearEditText phoneEdt;

    @ViewInject(R.id.act_login_edt_pwd)
    private ClearEditText passwordEdt;

    private LoadingDialog loadingDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void init() {
        super.init();
        phoneEdt.setText(PreferenceManager.getUserName());
        passwordEdt.setText(PreferenceManager.getPassword());
        loadingDialog = new LoadingDialog(this);
    }

    @OnClick(R.id.btn_login_in)
    public void doLogin(View v){
        String phone = phoneEdt.getText().toString();
        String pwd = passwordEdt.getText().toString();
        // Phone is checked before password, so with both fields empty only the phone prompt
        // appears, and no request is sent.
        if(TextUtils.isEmpty(phone)){
            ToastUtil.showShort(this, "请输入手机号");
        }else if( TextUtils.isEmpty(pwd)){
            ToastUtil.showShort(this, "请输入密码");
        }else{
            // The dialog is shown only if it is not already up and the activity is not finishing;
            // the request is sent either way.
            if(loadingDialog!=null && !loadingDialog.isShowing() && !isFinishing()){
                loadingDialog.show();
            }
            login(phone, pwd);
        }
    }

    private void login(final String phone, String pwd){
        final String channelCode = Util.getChannelCode(this);
        // loginType is "1" only when the channel code equals that literal, otherwise "2".
        String loginType = channelCode.equals("QQPhoneManager") ? "1" : "2";
        BaseRequestCallBack<UserInfo> requestCallBack = new BaseRequestCallBack<>();
        requestCallBack.init(new CommonMyRequestCallBack<UserInfo>(this){
            @Override
            public void doSuccess(UserInfo t) {
                super.doSuccess(t);
                if(loadingDialog.isShowing() && !isFinishing()){
                    loadingDialog.dismiss();
                }

                // A response counts as a login only when it has a non-empty uid; a response
                // without a uid shows its msg, and a null response just closes the dialog.
                if(t!=null && !TextUtils.isEmpty(t.getUid())){
                    MainApplication.userinfo = t;
                    Intent resIntent = getIntent();
                    // The caller receives result code 2 together with the original intent.
                    setResult(2, resIntent);
                    // The saved phone and password are what init pre-fills next time; the
                    // auto-login flag is set alongside them.
                    PreferenceManager.setUserName(phoneEdt.getText().toString());
                    PreferenceManager.setPassword(passwordEdt.getText().toString());
                    PreferenceManager.putIsAutoLogin(true);
                    // 通知登录状态更改
                    AppModule.instace().broadcast(LoginActivity.this, 4097, null);
                    // The user object is cached under "userinfo" with the time argument 86400,
                    // alongside the "stopncd" and "loginType" entries.
                    ACache aCache = ACache.get(LoginActivity.this);
                    aCache.put("userinfo", t,86400);
                    aCache.put("stopncd", "0");
                    aCache.put("loginType", "phone");
                    finish();
                }else if(t!=null){
                    ToastUtil.showShort(LoginActivity.this, t.getMsg());
                }
            }

            @Override
            public void doFail() {
                if(loadingDialog.isShowing() && !isFinishing()){
                    loadingDialog.dismiss();
                }
            }
        }, this, UserInfo.class);
           HttpHepler.getInstance().doLogin(phone, pwd, loginType, requestCallBack);
    }

    @OnClick(R.id.btn_reset_pwd)
    public void toResetPwd(View v){
        // The reset screen gets tag 1 and this activity finishes, so returning from the reset
        // screen does not land back on login.
        Intent intent = new Intent(this, ForgetPasswordActivity.class);
        intent.putExtra("tag", 1);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Records the index of the last clicked dialog choice; getWhich returns 0 until a click
     * arrives.
     */
    private class ChoiceOnClickListener implements DialogInterface.OnClickListener {
        private int which = 0;
        @Override
        public void onClick(DialogInterface dialog, int which) {
            this.which = which;
        }
        public int getWhich() {
            return which;
        }

    }
}
