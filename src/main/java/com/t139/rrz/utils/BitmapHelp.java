package com.t139.rrz.utils;

import android.content.Context;
import android.os.Environment;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.util.NetworkUtils;
import com.t139.mz.R;

import java.io.File;

/** The shared image loader, and the folder for saved and shared pictures. */
public class BitmapHelp {

	private static BitmapUtils bitmapUtils;

	public static synchronized BitmapUtils getBitmapUtils(Context context) {
		if (bitmapUtils == null) {
			bitmapUtils = new BitmapUtils(context.getApplicationContext());
			bitmapUtils.configDefaultLoadingImage(R.drawable.ic_image_loading_small);
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.ic_loading_failure);
		}
		return bitmapUtils;
	}

	/** sd/mz, or the app's cache folder "mz" without external storage; created if missing. */
	public static String getCache() {
		File dir = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			dir = new File(Environment.getExternalStorageDirectory(), "mz");
			if (!dir.isDirectory() && !dir.mkdirs()) {
				dir = null;
			}
		}
		Context context = NetworkUtils.getContext();
		if (dir == null && context != null) {
			dir = new File(context.getCacheDir(), "mz");
			dir.mkdirs();
		}
		return dir == null ? null : dir.getAbsolutePath();
	}

	/** Clears the image loader's memory and disk cache. ACache's data (the login) is kept. */
	public static void clearCache(Context context) {
		getBitmapUtils(context).clearCache();
	}
}
