/*
 * Binds a code typed by the user to their account. submitCoachId reads the text field into coachid
 * and rejects an empty value. Otherwise doBindCoach posts the code. On status "ok" it stores the
 * code as the user's sx_id, rewrites the cached user info, sets a per-user bound flag and closes
 * the screen.
 */
package com.t139.rrz;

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
import com.t139.rrz.ui.TitleBar;
import com.umeng.analytics.MobclickAgent;

public class BindCoachActivity extends BaseActivity{
	@ViewInject(R.id.head_bar)
	private TitleBar titleBar;
	
	@ViewInject(R.id.act_coach_teaicherid)
	private EditText coachId;	
	/**
	 * Holds the submitted value so the success callback stores the same code that was sent, even
	 * if the field is edited while the request runs.
	 */
	private String coachid;

	
	@OnClick({R.id.act_coach_btn_ok})
	public void submitCoachId(View v){
		coachid = coachId.getText().toString();
		// Only the empty string is rejected; input made of spaces is still sent.
		if("".equals(coachid)){
			ToastUtil.showShort(BindCoachActivity.this, "请输入礼包码");
		}else{
			doBindCoach();
		}
		

	}
	
	private void doBindCoach(){
		BaseRequestCallBack<BindPhoneBean> request = new BaseRequestCallBack<BindPhoneBean>();
		request.init(new CommonMyRequestCallBack<BindPhoneBean>(){
			@Override
			public void doSuccess(BindPhoneBean result) {
				if(result == null){
					ToastUtil.showShort(BindCoachActivity.this, "通信出错");
					return;
				}
				String status = result.getStatus();
				if("ok".equals(status)){
					MainApplication.userinfo.setSx_id(coachid);
					UserInfo info = MainApplication.userinfo;
					ACache aCache = ACache.get(BindCoachActivity.this);
					// The cached user is removed and put again with an 86400-second lifetime,
					// which is one day.
					aCache.remove("userinfo");
					aCache.put("userinfo", info,86400);
					// The flag key is the uid followed by bindsx, and the value is "1".
					aCache.put(MainApplication.userinfo.getUid()+"bindsx", "1");
					ToastUtil.showShort(BindCoachActivity.this, "兑换成功");
					finish();
				}else{
					ToastUtil.showShort(BindCoachActivity.this, result.getMsg());
				}
			}
			@Override
			public void doFail() {
				ToastUtil.showShort(BindCoachActivity.this, "兑换失败,请重试");
			}		
		},BindCoachActivity.this, BindPhoneBean.class);
		HttpHepler.getInstance().bindCoachUid(coachid, request);
	}
	
	@Override
	public void init() {
		super.init();

	}
	
	@Override
	public int getLayoutId() {
		return R.layout.activity_coach;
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
