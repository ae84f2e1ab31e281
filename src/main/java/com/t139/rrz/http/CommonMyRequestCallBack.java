/*
 * Base request callback that supplies default handling: a null or empty result opens ErrorActivity
 * as a fresh task, and toLogin drops the session and opens the login chooser. Subclasses that
 * override doSuccess replace the error-screen default entirely.
 */
package com.t139.rrz.http;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lidroid.xutils.util.NetworkUtils;
import com.lidroid.xutils.util.ToastUtil;
import com.t139.rrz.ErrorActivity;
import com.t139.rrz.LoginSelectActivity;
import com.t139.rrz.MainApplication;
import com.t139.rrz.utils.PreferenceManager;

public abstract class CommonMyRequestCallBack<T> implements BaseRequestCallBack.MyRequestCallBack<T> {

    private Activity context;

    public CommonMyRequestCallBack(Activity context) {
        this.context = context;
    }

    public CommonMyRequestCallBack() {
    }


    @Override
    public void doSuccess(T t) {
        if (t == null || t.equals("")) {
            // With the no-argument constructor context is null, so the NetworkUtils context is
            // used; NEW_TASK is what lets a non-Activity context start an activity, and CLEAR_TASK
            // drops the existing back stack.
            Context cxt = context != null ? context : NetworkUtils.getContext();
            Intent intent = new Intent(cxt, ErrorActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            cxt.startActivity(intent);
        }
    }

    @Override
    public void toLogin(Activity cxt) {
        ToastUtil.showShort(cxt, "Token失效");
        Log.e("TokenFail", "TokenFail");
        MainApplication.userinfo = null;// 还原未登录状态
        PreferenceManager.putIsAutoLogin(false);
        // Request code 1 is what the calling activity's onActivityResult receives when the login
        // screen returns.
        cxt.startActivityForResult(new Intent(cxt, LoginSelectActivity.class), 1);
    }
}
