/*
 * Checks the phone number and password typed here against the logged-in user's bound phone and the
 * stored password, and only then starts re-binding WeChat. bindWx starts a worker thread that
 * tells a main-thread Handler to show a spinner, waits two seconds, then passes that same Handler
 * to WXShareHandler.toAccess. The single progress dialog is shared by showProgress and
 * dismissDialog, and any pause dismisses it and finishes the screen.
 */
package com.t139.rrz;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.lidroid.xutils.ex.BaseActivity;
import com.lidroid.xutils.util.ToastUtil;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.t139.mz.R;
import com.t139.oprate.ACache;
import com.t139.rrz.utils.PreferenceManager;
import com.t139.rrz.utils.WXShareHandler;
import com.umeng.analytics.MobclickAgent;

public class ChangeWxAuthActivity extends BaseActivity {


    @ViewInject(R.id.act_unbind_edt_phone)
    private EditText phoneEdit;
    @ViewInject(R.id.act_reset_password_edt_pwd)
    private EditText pwdEdit;

    private ProgressDialog pd;

    @Override
    public int getLayoutId() {
        return R.layout.change_wx_authentication;
    }

    @OnClick(R.id.bt_auth)
    private void setAuth(View view) {
        String phoneNum = phoneEdit.getText().toString();
        String pwd = pwdEdit.getText().toString();
        // Checks run in order and stop at the first failure, so only one toast appears: empty
        // phone, empty password, phone not the bound one, password not the stored one.
        if (TextUtils.isEmpty(phoneNum)) {
            ToastUtil.showShort(this, "请输入手机号");
            return;
        }
        if(TextUtils.isEmpty(pwd)){
            ToastUtil.showShort(this,"请输入密码");
            return;
        }
        if(!MainApplication.userinfo.getQ_tel().equals(phoneNum)){
            ToastUtil.showShort(this,"该手机号与绑定手机号不符");
            return;
        }
        if(!pwd.equals(PreferenceManager.getPassword())){
            ToastUtil.showShort(this,"密码或手机号有误");
            return;
        }
        bindWx();
    }

    // 10: show progress, 11: hide it, 4097: WeChat client not installed
    private Handler handler = new Handler(){
        // The Handler is created as a field of the activity, so it belongs to the main looper and
        // these cases run on the UI thread even when sent from the worker thread in bindWx.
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
                    Toast.makeText(ChangeWxAuthActivity.this,"您没有安装微信客户端",Toast
                            .LENGTH_SHORT).show();
                    dismissDialog();
                    break;
                default:
                    break;
            }
        }
    };

    private void showProgress(){
        // Built once and reused; setCancelable(false) keeps the spinner up until case 11 or 4097
        // arrives or the screen pauses.
        if(pd == null){
            pd = new ProgressDialog(this);
            pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pd.setMessage("正在打开微信...");
            pd.setCancelable(false);
        }
        pd.show();
    }
    private void dismissDialog(){
        if(pd != null && pd.isShowing()){
            pd.dismiss();
        }
    }

    private void bindWx(){

        // The rebindWx marker is stored before the worker thread starts, so it is in place before
        // WeChat authorization begins.
        ACache.get(this).put("rebindWx","ok");

        new Thread(){
            @Override
            public void run() {
                handler.sendEmptyMessage(10);
                try {
                    // Keeps the spinner visible for about two seconds first; an interrupt only
                    // shortens the wait, and toAccess is still called.
                    sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                WXShareHandler wxShareHandler = WXShareHandler.getInstance(ChangeWxAuthActivity.this);
                wxShareHandler.toAccess(handler);
            }
        }.start();
    }

    @Override
    public void init() {
        super.init();
    }


    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        dismissDialog();
        // Any pause, including switching to WeChat, closes the dialog and finishes this screen, so
        // it is not shown again on return.
        finish();
    }

}
