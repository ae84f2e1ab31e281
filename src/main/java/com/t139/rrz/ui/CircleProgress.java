/*
 * Custom view that draws a ring with a progress arc over it, configured from XML attributes with
 * defaults of progress 0, max 100 and width 20. Each onDraw recomputes its size from the measured
 * bounds, draws the background ring and two thin border circles with paint, then the arc with
 * fillpaint. setProgress redraws and reports to the listener, calling onComplete once progress
 * reaches max and ProgressChange otherwise.
 */
package com.t139.rrz.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.t139.mz.R;

public class CircleProgress extends View {
	private int progress;
	private int max;
	private int circleWidth;

	private int circleColor;
	private int progressColor;

	private int borderColor;

	private RectF oval;
	private Paint paint;
	private Paint fillpaint;

	private int width;
	private int height;
	private int radius;

	private boolean reset=false;
	private ProgressChangeListener listener = null;

	public CircleProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray mArray=context.obtainStyledAttributes(attrs, R.styleable.CircleProgress);
		progress = mArray.getInteger(R.styleable.CircleProgress_progress, 0);//当前数值
		max = mArray.getInteger(R.styleable.CircleProgress_max, 100);//最大数值
		// circle_width is read as a plain integer in pixels rather than as a dimension, so no
		// density scaling is applied.
		circleWidth = mArray.getInteger(R.styleable.CircleProgress_circle_width, 20);//宽度
		circleColor = mArray.getColor(R.styleable.CircleProgress_circle_color, Color.parseColor("#d1d1d1"));//背景颜色
		progressColor = mArray.getColor(R.styleable.CircleProgress_progress_color, Color.parseColor("#69a7d5"));//填充颜色
		borderColor = mArray.getColor(R.styleable.CircleProgress_border_color, Color.TRANSPARENT);//边框颜色
		paint = new Paint();//灰色
		paint.setAntiAlias(true);// 设置是否抗锯齿
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);// 设置画笔的锯齿效果
		paint.setStyle(Paint.Style.STROKE);// 设置空心
		paint.setDither(true);
		paint.setStrokeJoin(Paint.Join.ROUND);// 设置线段连接处的样式为圆角
		
		fillpaint = new Paint();//填充画笔
		fillpaint.setAntiAlias(true);// 设置是否抗锯齿
		fillpaint.setFlags(Paint.ANTI_ALIAS_FLAG);// 设置画笔的锯齿效果
		fillpaint.setStyle(Paint.Style.STROKE);// 设置空心
		fillpaint.setDither(true);
		fillpaint.setStrokeJoin(Paint.Join.ROUND);// 设置线段连接处的样式为圆角
		
		oval = new RectF();
		mArray.recycle();
	}
	/**
	 * The colour setters take effect at the next draw; none of them calls invalidate.
	 */
	public void setCircleColor(int circleColor) {
		this.circleColor = circleColor;
	}

	public void setProgressColor(int progressColor) {
		this.progressColor = progressColor;
	}

	public void setBorderColor(int borderColor) {
		this.borderColor = borderColor;
	}
	public synchronized void setMax(int max) {
		// Only negative values are rejected; a new max shows at the next redraw, since no
		// invalidate is called here.
		if(max < 0){
			throw new IllegalArgumentException("max not less than 0");
		}
		this.max = max;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(reset) {
			canvas.drawColor(Color.TRANSPARENT);
			reset=false;
		}
		width=getMeasuredWidth();//VIEW的宽度
		height=getMeasuredHeight();//VIEW的高度
		// The radius comes from width only and sits at the middle of the stroke: width 200 with
		// circleWidth 20 gives radius 80, so the ring spans 70 to 90 from the centre. Height only
		// centres the circle vertically.
		radius=width/2-circleWidth;
		//背景圆
		paint.setColor(circleColor);
		paint.setStrokeWidth(circleWidth);
		canvas.drawCircle(width / 2, height / 2, radius, paint);
		paint.setStrokeWidth(1);
		//边框
		paint.setColor(borderColor);
		// The border circles are drawn 1px wide at radius plus and minus half the stroke plus 0.5;
		// with radius 80 and width 20 they sit at 90.5 and 69.5, just outside both edges of the
		// ring. circleWidth/2 is integer division, so an odd width shifts them by half a pixel.
		canvas.drawCircle(width / 2, height / 2, radius+circleWidth/2+0.5f, paint);
		canvas.drawCircle(width / 2, height / 2, radius-circleWidth/2-0.5f, paint);
		
		//填充圆弧
		fillpaint.setStrokeCap(Paint.Cap.ROUND);// 设置两端连接处样式
		fillpaint.setStrokeWidth(circleWidth);
		fillpaint.setColor(progressColor);
		oval.set(width / 2 - radius, height / 2 - radius, width / 2 + radius, height / 2 + radius);
		// The arc starts at 90 degrees, the bottom of the circle, since Android measures angles
		// clockwise from three o'clock, and it sweeps 360*progress/max; progress 25 of 100 gives
		// 90 degrees, ending at the left side.
		canvas.drawArc(oval, 90, 360 * ((float) progress / max), false, fillpaint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Takes the sizes from the specs whatever the mode, so wrap_content fills all the space
		// the parent offers.
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	public void setProgressChangeListener(ProgressChangeListener listener) {
		this.listener = listener;
	}

	public synchronized void setProgress(int progress) {
		// Values above max are stored as given and still report onComplete.
		if(progress < 0){
			throw new IllegalArgumentException("progress not less than 0");
		}
		this.progress = progress;
		invalidate();
		if (listener != null) {
			if(max<=this.progress){
				listener.onComplete(progress);
			}else{
				listener.ProgressChange(progress);
			}
		}
	}

	/**
	 * Clears progress and redraws, but does not notify the listener.
	 */
	public void reset(){
		reset=true;
		progress=0;
		invalidate();
	}

	public interface ProgressChangeListener {
		public void ProgressChange(int progress);
		public void onComplete(int progress);
	}
}
