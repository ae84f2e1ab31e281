/*
 * Resets a forgotten password in two steps: getValidate asks the server to send a validation code
 * to the entered phone number, and resetPwd submits that code together with a new password. A
 * reply of "1" to the code request starts a 60-second CountDown, whose onCounting callback
 * disables the code button and shows the seconds left until onCountDownFinish enables it again.
 * resetPwd checks the fields locally and calls doResetPwd only when every check passes. On success
 * doResetPwd clears the in-memory user, saves the phone number with an empty password, and uses
 * the "tag" extra to decide whether to broadcast and open the login selection page before
 * finishing. onResume recolours the title bar from the login type.
 */
package com.t139.rrz;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lidroid.xutils.ex.BaseActivity;
import com.lidroid.xutils.msg.AppModule;
import com.lidroid.xutils.util.ToastUtil;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.t139.mz.R;
import com.t139.rrz.beans.UserInfo;
import com.t139.rrz.http.BaseRequestCallBack;
import com.t139.rrz.http.CommonMyRequestCallBack;
import com.t139.rrz.http.HttpHepler;
import com.t139.rrz.ui.TitleBar;
import com.t139.rrz.utils.CountDown;
import com.t139.rrz.utils.PreferenceManager;
import com.umeng.analytics.MobclickAgent;

public class ForgetPasswordActivity extends BaseActivity implements CountDown.CountDownListenner
{

	@Override
	public int getLayoutId()
	{
		return R.layout.act_reset_password_layout;
	}

	private void setTitleBackGround()
	{
		if (titleBar != null)
		{
			// A loginType of 0 is treated as 1, so the index is loginType minus 1: loginType 0 or
			// 1 gives index 0, and loginType 3 gives index 2. typeColors must therefore hold at
			// least loginType entries.
			titleBar.setBackgroundResource(MainApplication.typeColors[(MainApplication.loginType == 0 ? 1
					: MainApplication.loginType) - 1]);
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		setTitleBackGround();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@ViewInject(R.id.head_bar)
	private TitleBar titleBar;
	//手机号输入框
	@ViewInject(R.id.act_reset_password_edt_phone)
	private EditText phoneEdt;
	//验证码输入框
	@ViewInject(R.id.act_reset_password_edt_code)
	private EditText validateEdt;
	//重新获取验证码
	@ViewInject(R.id.act_reset_password_btn_code)
	private Button validateBtn;
	//新密码
	@ViewInject(R.id.act_reset_password_edt_pwd)
	private EditText newpwdEdt;
	//新确认密码
	@ViewInject(R.id.act_reset_password_edt_pwds)
	private EditText newagenpwdEdt;

	private CountDown mCountDown;
	/**
	 * 来源标记，为0时重置成功后广播登出并跳转登录选择页
	 */
	private int tag;

	@Override
	public void init()
	{
		super.init();
		// The total is 60000 ms with a tick every 1000 ms, so onCounting runs about once a second
		// with the milliseconds that remain.
		mCountDown = new CountDown(60000L, 1000L);
		mCountDown.setCountDownListenner(this);
		// The extra defaults to 0 when the caller does not pass it, so such callers get the
		// broadcast and login-selection path after a successful reset.
		tag = getIntent().getIntExtra("tag", 0);
	}

	@OnClick(R.id.act_reset_password_btn_code)
	public void getValidate(View v)
	{
		if (TextUtils.isEmpty(phoneEdt.getText().toString()))
		{
			ToastUtil.showShort(ForgetPasswordActivity.this, "请输入手机号");
			return;
		}
		BaseRequestCallBack<String> callBack = new BaseRequestCallBack<String>();
		callBack.init(new CommonMyRequestCallBack<String>()
		{

			@Override
			public void doSuccess(String t)
			{
				// This local shadows the tag field. A null or non-numeric reply makes parseInt
				// throw, the exception is swallowed, and the value stays 0, which falls into the
				// final "server error" branch.
				int tag = 0;
				try
				{
					tag = Integer.parseInt(t);
				}
				catch (Exception e)
				{
				}
				if (tag == 1)
				{
					ToastUtil.showShort(ForgetPasswordActivity.this, "验证码发送成功");
					// The countdown starts only on reply 1, so the button stays clickable after
					// replies 2 or 3, after a server error and after a failed request.
					mCountDown.start();
				}
				else if (tag == 2)
				{
					ToastUtil.showShort(ForgetPasswordActivity.this, "该手机没有注册");
				}
				else if (tag == 3)
				{
					ToastUtil.showShort(ForgetPasswordActivity.this, "验证码发送失败");
				}
				else
				{
					ToastUtil.showShort(ForgetPasswordActivity.this, "服务器出错");
				}
			}

			@Override
			public void doFail()
			{
				ToastUtil.showShort(ForgetPasswordActivity.this, "验证码获取失败");
			}
		}, this, String.class);
		HttpHepler.getInstance().getPwdValidate(phoneEdt.getText().toString(), callBack);
	}

	@Override
	public void onCountDownFinish()
	{
		validateBtn.setClickable(true);
		validateBtn.setText("获取验证码");
		validateBtn.setTextColor(Color.parseColor("#ff438fed"));
	}

	@Override
	public void onCounting(long millonsUntilFinished)
	{
		validateBtn.setClickable(false);
		validateBtn.setTextColor(Color.parseColor("#ffc2c2c2"));
		// Integer division drops the fraction, so 59500 ms shows as 59 seconds.
		validateBtn.setText((millonsUntilFinished / 1000) + "秒后可重新获取");
	}

	@OnClick(R.id.act_reset_password_btn_resetpwd)
	public void resetPwd(View v)
	{
		// The checks run in this order and stop at the first failure, so only one toast is shown.
		// Because the length check comes after the equality check, it only needs to test the first
		// field: a 5-character or a 21-character password is rejected, while 6 through 20
		// characters pass.
		if (TextUtils.isEmpty(phoneEdt.getText().toString()))
		{
			ToastUtil.showShort(ForgetPasswordActivity.this, "请输入手机号");
		}
		else if (TextUtils.isEmpty(validateEdt.getText().toString()))
		{
			ToastUtil.showShort(ForgetPasswordActivity.this, "请输入验证码");
		}
		else if (TextUtils.isEmpty(newpwdEdt.getText().toString()))
		{
			ToastUtil.showShort(ForgetPasswordActivity.this, "请输入新密码");
		}
		else if (TextUtils.isEmpty(newagenpwdEdt.getText().toString()))
		{
			ToastUtil.showShort(ForgetPasswordActivity.this, "请输入确认密码");
		}
		else if (!TextUtils.equals(newpwdEdt.getText().toString(), newagenpwdEdt.getText().toString()))
		{
			ToastUtil.showShort(ForgetPasswordActivity.this, "两次密码输入不一致");
		}
		else if (newpwdEdt.getText().toString().length() < 6 || newpwdEdt.getText().toString().length() > 20)
		{
			ToastUtil.showShort(ForgetPasswordActivity.this, "密码长度为6~20位");
		}
		else
		{
			doResetPwd();
		}
	}

	private void doResetPwd()
	{
		BaseRequestCallBack<UserInfo> callBack = new BaseRequestCallBack<UserInfo>();
		callBack.init(new CommonMyRequestCallBack<UserInfo>()
		{

			@Override
			public void doSuccess(UserInfo t)
			{
				// A null body is treated like a failed request and shows the same failure toast.
				if (t != null)
				{
					// The in-memory user is cleared and the stored password is emptied, so the old
					// credentials are not kept after the reset. The phone number is stored as the
					// user name.
					MainApplication.userinfo = null;
					PreferenceManager.setUserName(phoneEdt.getText().toString());
					PreferenceManager.setPassword("");
					ToastUtil.showShort(ForgetPasswordActivity.this, "重置密码成功");
					// Any non-zero tag skips the broadcast and the login page, so finish() simply
					// returns to the calling screen.
					if (tag == 0)
					{
						//重置登出
						AppModule.instace()
								.broadcast(ForgetPasswordActivity.this, 4097, null);
						startActivity(new Intent(ForgetPasswordActivity.this, LoginSelectActivity.class));
					}
					finish();

				}
				else
				{
					ToastUtil.showShort(ForgetPasswordActivity.this, "密码重置失败");
				}
			}

			@Override
			public void doFail()
			{
				ToastUtil.showShort(ForgetPasswordActivity.this, "密码重置失败");
			}
		}, this, UserInfo.class);
		// The fields are read again here. resetPwd calls this method directly, so the values sent
		// are the ones it has just validated.
		String phone = phoneEdt.getText().toString();
		String validate = validateEdt.getText().toString();
		String newPwd = newpwdEdt.getText().toString();
		HttpHepler.getInstance().resetPwd(phone, validate, newPwd, callBack);
	}
}
