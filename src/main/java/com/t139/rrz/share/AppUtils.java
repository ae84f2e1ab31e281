package com.t139.rrz.share;

import android.content.Context;
import android.content.pm.PackageManager;

import com.lidroid.xutils.util.NetworkUtils;

/** Checks for other apps on the device. */
public class AppUtils {

	/** Whether the app with this package name is installed, looked up on the app context. */
	public static boolean checkApkExist(String packageName) {
		Context context = NetworkUtils.getContext();
		if (context == null || packageName == null || packageName.length() == 0) {
			return false;
		}
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
