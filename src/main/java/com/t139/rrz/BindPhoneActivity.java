/*
 * Binds a phone number and a new password to the current account using an SMS verification code.
 * getYzm asks the server to send a code to the typed number and, on an "ok" reply, starts a
 * 60-second countdown. The countdown callbacks disable the code button and show the seconds left,
 * then enable it again. bindPhone checks the fields in order and only then calls doBindPhone,
 * which sends number, code and password. On status "1" it updates the user in memory and in the
 * cache and saves the number and password in the preferences.
 */
package com.t139.rrz;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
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
import com.t139.rrz.ui.TitleBar;
import com.t139.rrz.utils.CountDown;
import com.t139.rrz.utils.PreferenceManager;
import com.umeng.analytics.MobclickAgent;

public class BindPhoneActivity extends BaseActivity implements
		CountDown.CountDownListenner {
	@ViewInject(R.id.head_bar)
	private TitleBar titleBar;

	@ViewInject(R.id.act_bind_edt_phone)
	private EditText phoneEdit;

	@ViewInject(R.id.act_reset_password_btn_code)
	private Button yzmGet;
	@ViewInject(R.id.act_bind_edt_code)
	private EditText yzmEdit;

	@ViewInject(R.id.act_bind_edt_pwd)
	private EditText pwdEdit;

	@ViewInject(R.id.act_bind_edt_pwds)
	private EditText pwdsEdit;
	/**
	 * Created in init with a 60000 ms total and a 1000 ms tick, with this activity as its
	 * listener.
	 */
	private CountDown mCountDown;

	/**
	 * phoneNum and pwd are captured when the request is sent and read back in the success
	 * callback, so the saved credentials match what was submitted.
	 */
	private String phoneNum;

	private String pwd;

	@Override
	public void init() {
		super.init();
		mCountDown = new CountDown(60 * 1000, 1000);
		mCountDown.setCountDownListenner(this);


	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_bindphone;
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

	@Override
	public void onCountDownFinish() {
		yzmGet.setClickable(true);
		yzmGet.setText("获取验证码");
		yzmGet.setTextColor(Color.parseColor("#ffff0000"));

	}

	@Override
	public void onCounting(long millisUntilFinished) {
		// Runs on every tick; for example, 42500 ms left shows 42 because the division truncates.
		yzmGet.setClickable(false);
		yzmGet.setTextColor(Color.parseColor("#ffc2c2c2"));
		yzmGet.setText(millisUntilFinished / 1000 + "秒后可重新获取");
	}

	@OnClick(value = R.id.act_bind_btn_bind)
	public void bindPhone(View v) {
		// Checks run in order and stop at the first failure, so one message shows per tap; the
		// length check comes last, after the two passwords are known to match.
		if(TextUtils.isEmpty(phoneEdit.getText().toString())){
			ToastUtil.showShort(this, "请输入手机号");
		}else if(TextUtils.isEmpty(yzmEdit.getText().toString())){
			ToastUtil.showShort(this, "请输入验证码");			
		}else if(TextUtils.isEmpty(pwdEdit.getText().toString())){
			ToastUtil.showShort(this, "请输入密码");
		}else if(TextUtils.isEmpty(pwdsEdit.getText().toString())){
			ToastUtil.showShort(this, "请输入确认密码");
		}else if(!TextUtils.equals(pwdEdit.getText().toString(), pwdsEdit.getText().toString())){
			ToastUtil.showShort(this, "两次密码输入不一致");
		}else if(pwdEdit.getText().toString().length()<6||pwdEdit.getText().toString().length()>20){
			ToastUtil.showShort(this, "密码长度为6~20位");
		}else{
			doBindPhone();
		}
	}
	
	private void doBindPhone(){
		BaseRequestCallBack<BindPhoneBean> request = new BaseRequestCallBack<BindPhoneBean>();
		request.init(new CommonMyRequestCallBack<BindPhoneBean>(){
			@Override
			public void doSuccess(BindPhoneBean result) {
				String status = result.getStatus();
				// Success here is status "1", unlike the "ok" reply that the code request expects.
				if("1".equals(status)){
					MainApplication.userinfo.setQ_tel(phoneNum);
					UserInfo info = MainApplication.userinfo;
					ACache aCache = ACache.get(BindPhoneActivity.this);
					// The cached user is replaced with an 86400-second lifetime, and the
					// preferences then store the bound number as user name together with the
					// password.
					aCache.remove("userinfo");
					aCache.put("userinfo", info,86400);
					PreferenceManager.setUserName(phoneNum);
					PreferenceManager.setPassword(pwd);
					ToastUtil.showShort(BindPhoneActivity.this, "手机号绑定成功");
					finish();
				}else{
					ToastUtil.showShort(BindPhoneActivity.this, result.getMsg());
				}
			}
			@Override
			public void doFail() {
				ToastUtil.showShort(BindPhoneActivity.this, "绑定失败,请重试");
			}
		},BindPhoneActivity.this, BindPhoneBean.class);
		// The fields are read after the callback is built but before the request goes out, so the
		// callback sees exactly the values that were sent.
		phoneNum = phoneEdit.getText().toString();
		String code = yzmEdit.getText().toString();
		pwd = pwdEdit.getText().toString();
		HttpHepler.getInstance().bindPhone(phoneNum, code, pwd, request);
	}

	@OnClick(value = R.id.act_reset_password_btn_code)
	public void getYzm(View v) {
		if(TextUtils.isEmpty(phoneEdit.getText().toString())){
			ToastUtil.showShort(this, "请输入手机号");
		}else{

			BaseRequestCallBack<String> request = new BaseRequestCallBack<String>();
			request.init(new CommonMyRequestCallBack<String>() {
				@Override
				public void doSuccess(String result) {
					if (result == null) {
						ToastUtil.showShort(BindPhoneActivity.this, "服务器出错，请稍后重试");
						return;
					}
					String msg = result;
					if ("ok".equals(msg)) {
						ToastUtil.showShort(BindPhoneActivity.this, "验证码发送成功");
						// The countdown starts only after the server confirms sending; a failed or
						// non-"ok" reply leaves the button clickable.
						mCountDown.start();
					} else {
						ToastUtil.showShort(BindPhoneActivity.this, "验证码发送失败");
					}
				}

				@Override
				public void doFail() {
					ToastUtil.showShort(BindPhoneActivity.this, "验证码获取失败");
				}
			}, BindPhoneActivity.this, String.class);
			// Uses the field's current text, not phoneNum, which is set only when binding.
			HttpHepler.getInstance().getBindValidate(phoneEdit.getText().toString(), request);
		}
	}
}
