/*
 * Edits the user's nickname. init loads the current nickname from the in-memory user and shows
 * either that name or a hint when it is empty. update rejects an empty or unchanged value, and
 * doUpdate sends the new name. On response code 1 the activity returns RESULT_OK and closes, the
 * new name goes into the in-memory and cached user, and code 4098 is broadcast with the server
 * message.
 */
package com.t139.rrz;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.lidroid.xutils.ex.BaseActivity;
import com.lidroid.xutils.msg.AppModule;
import com.lidroid.xutils.util.ToastUtil;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.t139.oprate.ACache;
import com.t139.mz.R;
import com.t139.rrz.beans.SignValidateBean;
import com.t139.rrz.http.BaseRequestCallBack;
import com.t139.rrz.http.HttpHepler;
import com.t139.rrz.ui.TitleBar;
import com.umeng.analytics.MobclickAgent;

public class ChangeNickNameActivity extends BaseActivity {
	@ViewInject(R.id.act_change_nickname_edt_nickname)
	private EditText nameEdt;
	@ViewInject(R.id.head_bar)
	private TitleBar titleBar;

	/**
	 * Kept from init so update can tell whether the name actually changed.
	 */
	private String oldNickName;

	@Override
	public void init() {
		super.init();
		oldNickName = MainApplication.userinfo.getNickName();
		if (TextUtils.isEmpty(oldNickName)) {
			nameEdt.setHint("还没有昵称");
		}else {
			nameEdt.setText(oldNickName);
		}
	}

	private void setTitleBackGround() {
		if (titleBar != null) {
			titleBar.setBackgroundResource(MainApplication.typeColors[MainApplication.loginType == 0 ? 0
					: MainApplication.loginType - 1]);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		setTitleBackGround();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public int getLayoutId() {
		return R.layout.act_change_nickname_layout;
	}


	@OnClick(value = R.id.act_change_nickname_tv_finish)
	public void update(View v) {
		final String nickname = nameEdt.getText().toString();
		if (TextUtils.isEmpty(nickname)) {
			ToastUtil.showShort(ChangeNickNameActivity.this, "请输入昵称");
		}else if(TextUtils.equals(nickname, oldNickName)){
			ToastUtil.showShort(ChangeNickNameActivity.this, "未修改昵称");
		}else {
			doUpdate(nickname);
		}
	}

	private void doUpdate(final String nickname) {
		BaseRequestCallBack<SignValidateBean> request = new BaseRequestCallBack<SignValidateBean>();
		request.init(new BaseRequestCallBack.MyRequestCallBack<SignValidateBean>() {
			@Override
			public void doSuccess(SignValidateBean result) {
				if (result != null && result.getCode() == 1) {
					// finish only schedules the close, so the updates below still run.
					setResult(RESULT_OK);
					finish();
					MainApplication.userinfo.setNickName(nickname);
					// Stored for 86400 seconds under the same key, replacing the earlier cached
					// user.
					ACache.get(ChangeNickNameActivity.this).put("userinfo", MainApplication.userinfo, 86400);
					AppModule.instace().broadcast(ChangeNickNameActivity.this, 4098, result.getMsg());
				} else {
					ToastUtil.showShort(ChangeNickNameActivity.this,"昵称修改失败");
				}
			}
			@Override
			public void doFail() {
				ToastUtil.showShort(ChangeNickNameActivity.this,"昵称修改失败");
			}
			// Overridden with an empty body, so nothing happens on this screen when toLogin is
			// invoked.
			@Override
			public void toLogin(Activity cxt) {
			}
			
		}, ChangeNickNameActivity.this, SignValidateBean.class);
		HttpHepler httpHepler = HttpHepler.getInstance();
		httpHepler.updateNickName(nickname, request);
	}
}
