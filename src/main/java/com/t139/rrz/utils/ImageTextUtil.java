/*
 * Turns HTML into styled text for a TextView. For each image tag it returns an empty UrlDrawable
 * at once and starts a Glide bitmap load. When a bitmap arrives, it is scaled to the view's
 * content width and wrapped, and the text is set again so the picture shows in place.
 */
package com.t139.rrz.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/** Shows HTML in a TextView; its &lt;img&gt; pictures load in the background and appear when they arrive. */
public class ImageTextUtil {

	public static void setImageText(final TextView tv, String html) {
		// A null string clears the view instead of reaching Html.fromHtml.
		if (html == null) {
			tv.setText("");
			return;
		}
		tv.setText(Html.fromHtml(html, new Html.ImageGetter() {
			@Override
			public Drawable getDrawable(String source) {
				final UrlDrawable urlDrawable = new UrlDrawable();
				Glide.with(tv.getContext()).load(source).asBitmap().into(new SimpleTarget<Bitmap>() {
					@Override
					public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
						int width = resource.getWidth();
						int height = resource.getHeight();
						// The width left for content; it is 0 or less before layout, and then no
						// scaling is done.
						int max = tv.getWidth() - tv.getPaddingLeft() - tv.getPaddingRight();
						if (max > 0 && width > max) {
							// Scales while keeping the aspect ratio; for example, an 800x600
							// bitmap in a 400-pixel content width becomes 400x300.
							height = height * max / width;
							width = max;
						}
						urlDrawable.drawable = new BitmapDrawable(tv.getResources(), resource);
						urlDrawable.drawable.setBounds(0, 0, width, height);
						// Both bounds are needed: the outer drawable's bounds set the space the
						// text leaves, and the inner one's set what is drawn.
						urlDrawable.setBounds(0, 0, width, height);
						// re-set the text so the line heights take the picture's size
						tv.setText(tv.getText());
					}
				});
				return urlDrawable;
			}
		}, null));
	}

	/** Stands in for a picture until it is loaded. */
	private static class UrlDrawable extends Drawable {
		Drawable drawable;

		@Override
		public void draw(Canvas canvas) {
			if (drawable != null) {
				drawable.draw(canvas);
			}
		}

		@Override
		public void setAlpha(int alpha) {
		}

		@Override
		public void setColorFilter(ColorFilter colorFilter) {
		}

		@Override
		public int getOpacity() {
			return PixelFormat.TRANSLUCENT;
		}
	}
}
