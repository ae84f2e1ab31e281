/*
 * Receives WeChat SDK callbacks. onCreate and onNewIntent pass the intent to WXShareHandler with
 * this activity as the event handler. A successful share only toasts and closes. A successful
 * authorization yields a code that WxOprate exchanges for a token, with this activity as its
 * listener. authorSuccess, the listener callback, sends the WeChat info to the server, either as a
 * rebind or as a first upload. It stores the returned user in MainApplication, ACache and
 * preferences, broadcasts through AppModule, and closes.
 */
package com.t139.mz.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.msg.AppModule;
import com.lidroid.xutils.util.ToastUtil;
import com.t139.oprate.ACache;
import com.t139.oprate.WxOprate;
import com.t139.rrz.ErrorActivity;
import com.t139.rrz.MainApplication;
import com.t139.rrz.beans.SxModel;
import com.t139.rrz.beans.UserInfo;
import com.t139.rrz.http.HttpHepler;
import com.t139.rrz.utils.PreferenceManager;
import com.t139.rrz.utils.Util;
import com.t139.rrz.utils.WXShareHandler;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler, WxOprate.AuthorListenner{

	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
		WXShareHandler.getInstance(this).handleIntent(getIntent(), this);
    }
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		// A reused activity gets WeChat's new result here and hands it to onReq/onResp too.
		setIntent(intent);
		WXShareHandler.getInstance(this).handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		// Requests from WeChat are only logged, and nothing is sent back.
		System.out.println(req);
		Log.i("onReq", req.toString());
	}

	@Override
	public void onResp(BaseResp baseResp) {
		String code;
		Log.i("onResp", "" + baseResp.errCode);
		// Success and user cancel have their own branches; other error codes show a failure and
		// close the activity.
		switch (baseResp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			
			// Responses of type 2 take the share branch. Every other successful response is read
			// as a login authorization.
			if(2==baseResp.getType()){
				
				Toast.makeText(this, "分享成功", Toast.LENGTH_LONG).show();
				finish();
			}else{
			
				// 用户同意
				code = ((SendAuth.Resp) baseResp).code;// 向服务器请求token

				// There is no finish here. The activity stays open during the token exchange, and
				// the upload callbacks in authorSuccess close it.
				new WxOprate(code,this).getToken();
			
			}

			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			// 用户取消操作
			Toast.makeText(this, "取消分享", Toast.LENGTH_SHORT).show();
			finish();
			break;
		default:
			// The same type test picks the failure text: share or authorization.
			Toast.makeText(this, 2==baseResp.getType()?"分享失败":"微信授权失败", Toast.LENGTH_SHORT).show();
			finish();
			break;
		}
	}

	@Override
	public void authorSuccess() {
		

		// A cached rebindWx of "ok" selects the rebind upload. A missing entry becomes "no", so
		// the first-upload branch runs.
		String rebindWx = ACache.get(this).getAsString("rebindWx");
		if(rebindWx==null){
			
			rebindWx = "no";
		}
		// Channel code QQPhoneManager maps to "1" and any other channel maps to "2". The value is
		// passed to both upload calls.
		String channel =  Util.getChannelCode(WXEntryActivity.this).equals("QQPhoneManager")?"1":"2";
		if("ok".equals(rebindWx)){
			// The request is issued from a new thread, and the response is handled in the
			// RequestCallBack below.
			new Thread(){
    			
    			public void run() {
    				HttpHepler.getInstance().reUploadWxInfo(new RequestCallBack<String>() {
    					
    					@Override
    					public void onSuccess(ResponseInfo<String> responseInfo) {
    						
    						
    						Gson gson = new Gson();
    						// A null parse result, as Gson gives for an empty body, counts as a
    						// server error. Login state is wiped, a 4099 broadcast goes out, and
    						// ErrorActivity opens.
    						UserInfo res = gson.fromJson(responseInfo.result, UserInfo.class);
    						if(res==null){
    						
    							ToastUtil.showShort(WXEntryActivity.this, "服务器异常，请重新登录");
    							MainApplication.userinfo = null;
    							MainApplication.loginType = 0;
    							PreferenceManager.putIsAutoLogin(false);
    							ACache mCache = ACache.get(WXEntryActivity.this);
    							mCache.remove("userinfo");
    							mCache.put("stopncd", "1");
    							AppModule.instace().broadcast(WXEntryActivity.this,
    									4099, null);
    							Intent intent = new Intent(WXEntryActivity.this, ErrorActivity.class);
    							startActivity(intent);
    							finish();
    						}else{
    							// On status "ok", the new user is cached under userinfo with a
    							// save time of 86400, login type "wx" is stored, the stored
    							// password is blanked, and a 4097 broadcast is sent.
    							if (TextUtils.equals("ok", res.getStatus()) ) {
    								MainApplication.userinfo = res;
    								
    								
    								ACache mCache = ACache.get(WXEntryActivity.this);
    								mCache.put("userinfo", res,
    										86400);
    								mCache.put("loginType", "wx");
    								mCache.put("stopncd", "0");
    								
    								PreferenceManager.setUserName(res.getQ_tel());
    								PreferenceManager.setPassword("");
    								//成功
    								AppModule.instace().broadcast(WXEntryActivity.this,
    										4097,
    										null);
    								
    								ToastUtil.showShort(WXEntryActivity.this, "已经成功更换微信并以该微信登录明赚");

    								
    							}else{
    								
    								// Any other status shows the server message and clears the
    								// same login state as the null case, but does not open
    								// ErrorActivity.
    								ToastUtil.showShort(WXEntryActivity.this, res.getMsg()+"，请重新登录");
    								MainApplication.userinfo = null;
    								MainApplication.loginType = 0;
    								PreferenceManager.putIsAutoLogin(false);
    								ACache mCache = ACache.get(WXEntryActivity.this);
    								mCache.remove("userinfo");
    								mCache.put("stopncd", "1");
    								AppModule.instace().broadcast(WXEntryActivity.this,
    										4099, null);
    							}
    							
    							// Both status outcomes close the activity here.
    							finish();
    						}
    					}
    					
    					@Override
    					public void onFailure(com.lidroid.xutils.exception.HttpException error,
    							String msg) {
    						// A failed rebind request also logs the user out, clearing the cached
    						// user and auto-login before broadcasting 4099.
    						ToastUtil.showShort(WXEntryActivity.this, "网络出错，请重新登录");
    						MainApplication.userinfo = null;
    						MainApplication.loginType = 0;
    						PreferenceManager.putIsAutoLogin(false);
    						ACache mCache = ACache.get(WXEntryActivity.this);
    						mCache.remove("userinfo");
    						mCache.put("stopncd", "1");
    						// 失败重新登录处理
    						AppModule.instace().broadcast(WXEntryActivity.this,
    								4099, null);
    						finish();
    						
    					}
    				},channel);
    			}

    		}.start();
		}else{
		new Thread() {
			public void run() {
				super.run();
				
				// The first upload takes extra data from a stored SxModel. When none is saved, an
				// empty sx string is sent.
				SxModel model = Util.getFileContent(WXEntryActivity.this);
				String sx =model==null?"":model.getSx();
				HttpHepler.getInstance().uploadWxInfo(new RequestCallBack<String>() {
					
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Gson gson = new Gson();
						UserInfo res = gson.fromJson(responseInfo.result, UserInfo.class);
						// A null parse result shows a server error and opens ErrorActivity, but
						// leaves stored login state untouched.
						if(res==null){
							ToastUtil.showShort(WXEntryActivity.this, "服务器异常");
							Intent intent = new Intent(WXEntryActivity.this, ErrorActivity.class);
							startActivity(intent);
							finish();
						}else{
							if (TextUtils.equals("ok", res.getStatus()) ) {
								// Success is handled the same way as on the rebind path, without
								// the confirmation toast.
								MainApplication.userinfo = res;
								
								
								ACache mCache = ACache.get(WXEntryActivity.this);
								mCache.put("userinfo", res,
										86400);
								mCache.put("loginType", "wx");
								mCache.put("stopncd", "0");
								
								PreferenceManager.setUserName(res.getQ_tel());
								PreferenceManager.setPassword("");
								//成功
								AppModule.instace().broadcast(WXEntryActivity.this,
										4097,
										null);
							}else{
								
								// A non-ok status only shows the server message, and the activity
								// still closes below.
								ToastUtil.showShort(WXEntryActivity.this, res.getMsg());
							}
							
							finish();
						}
					}
					
					// Unlike the rebind path, a network failure here only tells the user and closes
					// the screen, leaving login state untouched.
					@Override
					public void onFailure(com.lidroid.xutils.exception.HttpException error,
							String msg) {
						ToastUtil.showShort(WXEntryActivity.this, "网络出错，请重新登录");
						finish();
						
					}
				},sx,channel);
				
			}
		}.start();
		}
	}

}
