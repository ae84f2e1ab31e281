/*
 * Reads border and shadow settings once in the constructor, then draws everything itself in onDraw
 * without calling the ImageView drawing. The drawable is turned into a bitmap, an optional border
 * is drawn as a filled circle, and the bitmap is painted into a smaller inner circle through a
 * BitmapShader that is scaled and centred. The class has no setters, so these settings cannot
 * change after construction.
 */
package com.t139.rrz.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.t139.mz.R;

/** ImageView drawn as a circle (centre crop), with an optional border and shadow. */
public class CircularImageView extends ImageView {

	private boolean hasBorder;
	/**
	 * Forced to 0 when civ_border is false, so onDraw skips the border and the inner radius equals
	 * the outer one.
	 */
	private int borderWidth;
	private boolean hasShadow;
	/**
	 * Also taken off the outer radius so the shadow fits inside the view.
	 */
	private float shadowRadius;
	private int shadowColor;

	private final Paint imagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix shaderMatrix = new Matrix();

	public CircularImageView(Context context) {
		this(context, null);
	}

	public CircularImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircularImageView);
		hasBorder = a.getBoolean(R.styleable.CircularImageView_civ_border, true);
		// The default is 2 dp in pixels; at density 3 that is 6 px.
		borderWidth = a.getDimensionPixelOffset(R.styleable.CircularImageView_civ_border_width,
				(int) (2 * getResources().getDisplayMetrics().density));
		borderPaint.setColor(a.getColor(R.styleable.CircularImageView_civ_border_color, Color.WHITE));
		hasShadow = a.getBoolean(R.styleable.CircularImageView_civ_shadow, false);
		shadowColor = a.getColor(R.styleable.CircularImageView_civ_shadow_color, Color.BLACK);
		shadowRadius = a.getFloat(R.styleable.CircularImageView_civ_shadow_radius, 4f);
		a.recycle();
		if (!hasBorder) {
			borderWidth = 0;
		}
		if (hasShadow) {
			// shadow layers need software drawing
			setLayerType(LAYER_TYPE_SOFTWARE, null);
			// The shadow falls downward by half its radius: 2 px for the default radius of 4.
			borderPaint.setShadowLayer(shadowRadius, 0f, shadowRadius / 2, shadowColor);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Bitmap bitmap = toBitmap(getDrawable());
		int w = getWidth() - getPaddingLeft() - getPaddingRight();
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		// Nothing is drawn when there is no drawable or the padding leaves no room.
		if (bitmap == null || w <= 0 || h <= 0) {
			return;
		}
		float cx = getPaddingLeft() + w / 2f;
		float cy = getPaddingTop() + h / 2f;
		// For example w=100, h=80 and shadow 4 give outer 40-4=36; with a 6 px border, inner is
		// 30.
		float outer = Math.min(w, h) / 2f - (hasShadow ? shadowRadius : 0);
		float inner = outer - borderWidth;
		// The border is a full disc under the image, so only a ring outer minus inner wide stays
		// visible.
		if (borderWidth > 0) {
			canvas.drawCircle(cx, cy, outer, borderPaint);
		}
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		// Taking the larger ratio covers the circle on both axes and crops the longer side. A
		// 200x100 bitmap with inner 30 gives 0.3 and 0.6, so 0.6 is used and the bitmap becomes
		// 120x60.
		float scale = Math.max(2 * inner / bitmap.getWidth(), 2 * inner / bitmap.getHeight());
		shaderMatrix.setScale(scale, scale);
		// Centres the scaled bitmap on cx, cy.
		shaderMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
		shader.setLocalMatrix(shaderMatrix);
		imagePaint.setShader(shader);
		canvas.drawCircle(cx, cy, inner, imagePaint);
	}

	private static Bitmap toBitmap(Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// Drawables with no intrinsic size, which report -1, are drawn into a 64x64 bitmap; a new
		// bitmap is allocated on every draw.
		int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : 64;
		int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 64;
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}
}
