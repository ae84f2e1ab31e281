/*
 * Presents the login choice screen. The phone button opens LoginActivity. The WeChat button starts
 * a thread that posts message 10 to show a spinner, sleeps two seconds, then passes the same
 * handler to WXShareHandler.toAccess. Message 4097 closes the spinner in both the local handler
 * and the base-class handleMessage, and the latter also finishes the screen.
 */
package com.t139.rrz;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ex.BaseActivity;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.t139.mz.R;
import com.t139.oprate.ACache;
import com.t139.rrz.beans.BaseResponse;
import com.t139.rrz.http.BaseRequestCallBack;
import com.t139.rrz.http.CommonMyRequestCallBack;
import com.t139.rrz.http.HttpHepler;
import com.t139.rrz.utils.WXShareHandler;

/**
 * role:登录选择界面
 */

public class LoginSelectActivity extends BaseActivity {
	@ViewInject(R.id.kefu)
	private TextView kefuTv;
	private ProgressDialog pd;//打开微信等待动画
	/**
	 * Created on the main thread, so the worker in wxLogin can drive dialogs through it: 10 shows
	 * the spinner, 11 hides it, and 4097 also toasts that no WeChat client is installed.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 10:
				showProgress();
				break;
			case 11:
				dismissDialog();
				break;
			case 4097:
				Toast.makeText(LoginSelectActivity.this, "您没有安装微信客户端", Toast.LENGTH_SHORT).show();
				dismissDialog();
				break;
			default:
				break;
			}

		}

		;
	};

	private void showProgress() {
		// Built lazily and reused, so repeated taps show the same non-cancelable spinner.
		if (pd == null) {
			pd = new ProgressDialog(this);
			pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pd.setMessage("正在打开微信...");
			pd.setCancelable(false);

		}
		pd.show();
	}

	/*
	 * 取消等待动画
	 */
	private void dismissDialog() {
		if(pd!=null&&pd.isShowing()){
			pd.dismiss();	
		}		
	}

	@Override
	public int getLayoutId() {
		return R.layout.loginselect;
	}
	@OnClick(R.id.phone_log) 
	public void phoneLogin(View v){
		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
	}
	@OnClick(R.id.wx_login) 
	public void wxLogin(View v){
		ACache.get(this).put("rebindWx","no");
		new Thread() {
			public void run() {
				handler.sendEmptyMessage(10);
				try {
					// The spinner is posted first so it shows during this wait; an interrupt only
					// prints its trace and access still proceeds.
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				WXShareHandler wxShareHandler = WXShareHandler.getInstance(LoginSelectActivity.this);
				wxShareHandler.toAccess(handler);
			};
		}.start();
		
	}
	@Override
	public boolean handleMessage(Context context, int what, Object obj) {
		switch (what) {
		// Closes the spinner and this screen, then still passes the message on to the base class.
		case 4097:
			dismissDialog();
			finish();
			break;
		}
		return super.handleMessage(context, what, obj);
	}
	private void getKefu() {
		BaseRequestCallBack<BaseResponse> callBack = new BaseRequestCallBack<BaseResponse>();
		callBack.init(new CommonMyRequestCallBack<BaseResponse>(this) {

			@Override
			public void doFail() {
				
			}

			@Override
			public void doSuccess(BaseResponse t) {
				super.doSuccess(t);
				// A null reply or any status other than "ok" leaves the text view as laid out.
				if(t!=null){
					if(t.getStatus().equals("ok")){
						kefuTv.setText(t.getMsg());
					}
				}
			}
		}, this, BaseResponse.class);
		HttpHepler httpHepler = HttpHepler.getInstance();
		httpHepler.getHelp(callBack);
	}
	
	@Override
	public void bindAction() {
		super.bindAction();
		getKefu();
	}
}
