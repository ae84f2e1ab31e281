/*
 * Lets the user pick a sex, stored as 1 or 2, where 0 shows neither check mark. Tapping a row
 * updates the marks at once and sends the value. On response code 1 the activity returns
 * RESULT_OK, closes and stores the value in the in-memory and cached user. Any other code, or a
 * failed request, shows a message and redraws the marks from the stored value, which undoes the
 * change on screen.
 */
package com.t139.rrz;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.ex.BaseActivity;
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

public class ChangeSexActivity extends BaseActivity {
	@ViewInject(R.id.head_bar)
	private TitleBar titleBar;
	@ViewInject(R.id.male_img)
	private ImageView maleImg;
	@ViewInject(R.id.female_img)
	private ImageView femaleImg;

	@Override
	public int getLayoutId() {
		return R.layout.act_change_sex_layout;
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
		if(MainApplication.userinfo != null){
			setImgShow(MainApplication.userinfo.getSex());
		}
	}
	
	/**
	 * Values other than 0, 1 and 2 leave both marks as they are.
	 */
	private void setImgShow(int type) {
		switch (type) {
		case 0:
			maleImg.setVisibility(View.GONE);
			femaleImg.setVisibility(View.GONE);
			break;
		case 1:
			maleImg.setVisibility(View.VISIBLE);
			femaleImg.setVisibility(View.GONE);
			break;
		case 2:
			maleImg.setVisibility(View.GONE);
			femaleImg.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	@OnClick(value = R.id.male_layout)
	public void changeMale(View v) {
		// The marks change before the reply arrives; the callbacks call setImgShow to restore them
		// if the update fails.
		doChangeSex(1);
		maleImg.setVisibility(View.VISIBLE);
		femaleImg.setVisibility(View.GONE);
	}

	@OnClick(value = R.id.female_layout)
	public void changeFemale(View v) {
		doChangeSex(2);
		maleImg.setVisibility(View.GONE);
		femaleImg.setVisibility(View.VISIBLE);
	}

	private void doChangeSex(final int id) {
		BaseRequestCallBack<SignValidateBean> request = new BaseRequestCallBack<SignValidateBean>();
		request.init(new BaseRequestCallBack.MyRequestCallBack<SignValidateBean>() {
			@Override
			public void doSuccess(SignValidateBean result) {
				if (result != null && result.getCode() == 1) {
					setResult(RESULT_OK);
					finish();
					// The stored sex changes only after the server accepts the new value, so
					// setImgShow on failure falls back to the previous one.
					MainApplication.userinfo.setSex(id);;
					// Cached for 86400 seconds under the same key as the other profile screens
					// use.
					ACache.get(ChangeSexActivity.this).put("userinfo", MainApplication.userinfo, 86400);
				} else {
					ToastUtil.showShort(ChangeSexActivity.this,"性别修改失败");
					setImgShow(MainApplication.userinfo.getSex());
				}
			}
			@Override
			public void doFail() {
				ToastUtil.showShort(ChangeSexActivity.this,"性别修改失败");
				setImgShow(MainApplication.userinfo.getSex());
			}
			// Overridden with an empty body, so nothing happens here when toLogin is invoked.
			@Override
			public void toLogin(Activity cxt) {
			}
			
		}, ChangeSexActivity.this, SignValidateBean.class);
		HttpHepler httpHepler = HttpHepler.getInstance();
		httpHepler.updateSex(id, request);
	}
}
