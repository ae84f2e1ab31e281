/*
 * Loads a URL into an ImageView with Glide, showing the placeholder resource while loading and the
 * error resource if the load fails.
 */
package com.t139.rrz.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/** Image loading through Glide. */
public class GlideImgManager {

	public static void glideLoader(Context context, String url, int errorResId, int placeholderResId, ImageView iv) {
		Glide.with(context).load(url).placeholder(placeholderResId).error(errorResId).into(iv);
	}
}
