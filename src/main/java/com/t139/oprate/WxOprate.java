/*
 * Chains two HttpHepler requests. getToken exchanges the code for a token, and only when the reply
 * passes errorOf and parses with access_token and openid present does it store the token and start
 * getUserInfo. Every failure path ends in fail, which logs and, for an Activity listener, toasts
 * and finishes it; a listener that is not an Activity gets no call on failure.
 */
package com.t139.oprate;

import android.app.Activity;
import android.util.Log;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.ToastUtil;
import com.t139.rrz.MainApplication;
import com.t139.rrz.beans.TokenInfo;
import com.t139.rrz.beans.WxUserInfo;
import com.t139.rrz.http.HttpHepler;

import org.json.JSONObject;

/**
 * Turns a WeChat sign-in code into the WeChat user: code -> access token (MainApplication.s_TokenInfo)
 * -> user info (MainApplication.s_WxUserInfo), then listener.authorSuccess(). A failure is toasted
 * and, when the listener is an Activity, finishes it.
 */
public class WxOprate {

	public interface AuthorListenner {
		void authorSuccess();
	}

	private final String code;
	private final AuthorListenner listener;

	public WxOprate(String code, AuthorListenner listener) {
		this.code = code;
		this.listener = listener;
	}

	public void getToken() {
		HttpHepler.getInstance().getWxToken(code, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// An HTTP success can still carry an errcode body, so the body is checked for
				// errcode before it is parsed as a token.
				String error = errorOf(responseInfo.result);
				if (error != null) {
					fail("微信授权失败：" + error);
					return;
				}
				TokenInfo token = parse(responseInfo.result, TokenInfo.class);
				if (token == null || token.getAccess_token() == null || token.getOpenid() == null) {
					fail("微信授权失败");
					return;
				}
				MainApplication.s_TokenInfo = token;
				getUserInfo(token);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				fail("网络出错，微信授权失败");
			}
		});
	}

	private void getUserInfo(TokenInfo token) {
		HttpHepler.getInstance().getWxUserInfo(token, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String error = errorOf(responseInfo.result);
				if (error != null) {
					fail("获取微信用户信息失败：" + error);
					return;
				}
				WxUserInfo info = parse(responseInfo.result, WxUserInfo.class);
				if (info == null || info.getOpenid() == null) {
					fail("获取微信用户信息失败");
					return;
				}
				MainApplication.s_WxUserInfo = info;
				listener.authorSuccess();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				fail("网络出错，获取微信用户信息失败");
			}
		});
	}

	/** WeChat's errmsg (or errcode) when the reply carries a non-zero errcode, else null. */
	private static String errorOf(String raw) {
		try {
			JSONObject json = new JSONObject(raw);
			// A reply without errcode counts as success; a body that is not JSON returns a fixed
			// message, which callers treat as an error.
			int errcode = json.optInt("errcode", 0);
			if (errcode != 0) {
				// Example: errcode 123 with no errmsg gives "123".
				return json.optString("errmsg", String.valueOf(errcode));
			}
			return null;
		} catch (Exception e) {
			return "返回数据有误";
		}
	}

	private static <T> T parse(String raw, Class<T> clazz) {
		try {
			// Gson errors, such as a body of the wrong shape, become null, which both callers
			// treat as a failure.
			return new Gson().fromJson(raw, clazz);
		} catch (Exception e) {
			return null;
		}
	}

	private void fail(String msg) {
		Log.w("wxoprate", msg);
		// Only an Activity listener is toasted and closed; any other listener simply never
		// receives authorSuccess.
		if (listener instanceof Activity) {
			Activity activity = (Activity) listener;
			ToastUtil.showShort(activity, msg);
			activity.finish();
		}
	}
}
