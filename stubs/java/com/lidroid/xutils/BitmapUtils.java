// Stand-in for xUtils 2's BitmapUtils, here because xUtils 2 isn't served. Built on Glide 3.7.0.
package com.lidroid.xutils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;

/**
 * Loads images off the main thread into ImageViews, with Glide's memory and disk cache. A null or
 * empty url shows the failure image.
 */
public class BitmapUtils {

    private final Context context;
    private int loadingImage;
    private int loadFailedImage;

    public BitmapUtils(Context context) {
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    public BitmapUtils configDefaultLoadingImage(int resId) {
        loadingImage = resId;
        return this;
    }

    public BitmapUtils configDefaultLoadFailedImage(int resId) {
        loadFailedImage = resId;
        return this;
    }

    public <T extends View> void display(final T container, final String uri) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    display(container, uri);
                }
            });
            return;
        }
        // Only ImageViews are passed by the app.
        if (!(container instanceof ImageView)) {
            return;
        }
        ImageView view = (ImageView) container;
        if (TextUtils.isEmpty(uri)) {
            Glide.clear(view);
            if (loadFailedImage != 0) {
                view.setImageResource(loadFailedImage);
            } else {
                view.setImageDrawable(null);
            }
            return;
        }
        DrawableRequestBuilder<String> request = Glide.with(context).load(uri);
        if (loadingImage != 0) {
            request = request.placeholder(loadingImage);
        }
        if (loadFailedImage != 0) {
            request = request.error(loadFailedImage);
        }
        request.into(view);
    }

    /** Clears the memory cache (on the main thread) and the disk cache (in the background). */
    public void clearCache() {
        final Glide glide = Glide.get(context);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                glide.clearMemory();
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                glide.clearDiskCache();
            }
        }).start();
    }
}
