/*
 * Both public methods funnel into show(), which picks a context, wraps the toast in one Runnable,
 * and either runs it at once or posts it, depending on the calling thread.
 */
package com.lidroid.xutils.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/** Toasts from any thread (posted to the main thread when needed); null text shows "". */
public class ToastUtil {

    public static void showShort(Context context, CharSequence text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void showLong(Context context, CharSequence text) {
        show(context, text, Toast.LENGTH_LONG);
    }

    private static void show(Context context, final CharSequence text, final int duration) {
        // A null context falls back to the application context held by NetworkUtils; with neither,
        // nothing is shown.
        final Context ctx = context != null ? context : NetworkUtils.getContext();
        if (ctx == null) {
            return;
        }
        Runnable show = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ctx, text == null ? "" : text, duration).show();
            }
        };
        // Toast needs a Looper thread, so callers off the main thread post to the main looper
        // instead.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }
}
