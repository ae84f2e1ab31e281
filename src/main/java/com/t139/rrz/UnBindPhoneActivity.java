/*
 * Unbinds the user's phone number after checking that the phone and password fields are filled and
 * the phone matches the bound number. On a "1" status it clears the bound number in memory,
 * re-caches the user info for one day, blanks the saved username and password, and closes the
 * screen; any other status shows the server's message.
 */
package com.t139.rrz;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.lidroid.xutils.ex.BaseActivity;
import com.lidroid.xutils.util.ToastUtil;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.t139.mz.R;
import com.t139.oprate.ACache;
import com.t139.rrz.beans.BindPhoneBean;
import com.t139.rrz.beans.UserInfo;
import com.t139.rrz.http.BaseRequestCallBack;
import com.t139.rrz.http.CommonMyRequestCallBack;
import com.t139.rrz.http.HttpHepler;
import com.t139.rrz.utils.PreferenceManager;
import com.umeng.analytics.MobclickAgent;

/**
 * 解绑手机页
 */
public class UnBindPhoneActivity extends BaseActivity {

    /**
     * Checks run in order: empty phone, empty password, then mismatch with the bound number; the
     * first failing check shows a toast and stops.
     */
    @OnClick(R.id.act_unbind_but_unbind)
    private void unBindPhone(View v) {
        String phoneNum = phoneEdit.getText().toString();
        String pwd = pwdEdit.getText().toString();

        if (TextUtils.isEmpty(phoneNum)) {
            ToastUtil.showShort(this, "请输入手机号");
            return;
        } else if (TextUtils.isEmpty(pwd)) {
            ToastUtil.showShort(this, "请输入密码");
            return;
        }else if(!MainApplication.userinfo.getQ_tel().equals(phoneNum)){
        	ToastUtil.showShort(this, "该手机号与绑定手机号不符");
            return;
        }

        doUnbindPhone(phoneNum, pwd);
    }

    @ViewInject(R.id.act_unbind_edt_phone)
    private EditText phoneEdit;

    @ViewInject(R.id.act_reset_password_edt_pwd)
    private EditText pwdEdit;

    private void doUnbindPhone(String phoneNum, String pwd) {
        BaseRequestCallBack<BindPhoneBean> callBack = new BaseRequestCallBack<BindPhoneBean>();
        callBack.init(new CommonMyRequestCallBack<BindPhoneBean>(this) {

            @Override
            public void doSuccess(BindPhoneBean t) {

                super.doSuccess(t);

                // Only status "1" counts as success; anything else shows the server's message and
                // keeps the screen open.
                if ("1".equals(t.getStatus())) {
                	MainApplication.userinfo.setQ_tel("");
            		UserInfo user = MainApplication.userinfo;
            		ACache acache = ACache.get(UnBindPhoneActivity.this);
            		// The old entry is removed and the updated user is stored for 60 * 60 * 24 =
            		// 86400 seconds, one day.
            		acache.remove("userinfo");
            		acache.put("userinfo", user, 60 * 60 * 24);
                	// The saved login credentials are blanked, so a later auto-login cannot reuse
                	// them.
                	PreferenceManager.setUserName("");
            		PreferenceManager.setPassword("");
                    ToastUtil.showShort(UnBindPhoneActivity.this, "手机号解绑成功");
                    finish();
                } else {
                    ToastUtil.showShort(UnBindPhoneActivity.this, t.getMsg());
                }
            }

            @Override
            public void doFail() {
                // Shown on a request failure; the fields keep their input so the user can retry.
                ToastUtil.showShort(UnBindPhoneActivity.this, "解绑失败,请重试");
            }

        }, this, BindPhoneBean.class);

        HttpHepler.getInstance().unBindPhone(phoneNum, pwd, callBack);

    }

    public void init() {
        super.init();

    }

    @Override
    public int getLayoutId() {

        return R.layout.activity_unbindphone;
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
	}

}
