/*
 * Wraps an xUtils callback whose result is a String. init must supply the listener, Activity and
 * target class first; until then onSuccess and onFailure do nothing. A reply is checked for the
 * token-invalid marker before anything else. It is then passed on as trimmed text when the target
 * is String, or parsed by Gson otherwise. Parse errors and transport failures both end in doFail.
 */
package com.t139.rrz.http;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

// Hands a reply to MyRequestCallBack: token invalid, raw text or a Gson-parsed bean
public class BaseRequestCallBack<T> extends RequestCallBack<String> {

    // marker of the server's token-invalid reply
    private static final String TOKEN_INVALID = "\"status\":\"token_invalid\"";

    private MyRequestCallBack<T> callback;
    private Activity activity;
    private Class<T> clazz;

    public interface MyRequestCallBack<T> {
        void doSuccess(T t);

        void doFail();

        void toLogin(Activity cxt);
    }

    public void init(MyRequestCallBack<T> callback, Activity activity, Class<T> clazz) {
        this.callback = callback;
        this.activity = activity;
        this.clazz = clazz;
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        if (callback == null) {
            return;
        }
        String raw = responseInfo.result;
        // The check comes before parsing, so even a String-typed request gets toLogin rather than
        // the raw text.
        if (isTokenInvalid(raw)) {
            callback.toLogin(activity);
            return;
        }
        if (clazz == String.class) {
            // A null result stays null; the cast only keeps the generic type.
            callback.doSuccess(clazz.cast(raw == null ? null : raw.trim()));
            return;
        }
        T t;
        try {
            // Gson returns null for a null or empty body, so doSuccess can receive null.
            t = new Gson().fromJson(raw, clazz);
        } catch (JsonParseException e) {
            callback.doFail();
            return;
        }
        callback.doSuccess(t);
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        if (callback != null) {
            callback.doFail();
        }
    }

    private static boolean isTokenInvalid(String raw) {
        // A plain substring match: {"status":"token_invalid"} matches, but the same text with a
        // space after the colon does not.
        return raw != null && raw.contains(TOKEN_INVALID);
    }
}
