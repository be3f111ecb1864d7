/*
 * Shows a bitmap drawn through displayMatrix and lets the user drag it with one finger or
 * pinch-scale it with two. Each finger-down copies displayMatrix into savedMatrix and records
 * either the start point or the two-finger spacing and midpoint. Each later move rebuilds
 * displayMatrix from that copy plus the gesture's offset or scale, and onDraw paints the bitmap
 * with it. touchMode carries the state between events: 1 while dragging, 2 while pinching, and 0
 * after any finger lifts.
 */
package com.spark.grillngo.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

@SuppressLint({"ViewConstructor", "FloatMath"})
public class MultiTouchView extends AppCompatImageView {

	/**
	 * 显示的图片
	 */
	private Bitmap bitmap;

	// Baseline for the current gesture; each move is applied to a fresh copy of it, so offsets and
	// scale are measured from the start of the gesture instead of adding up per event.
	private Matrix savedMatrix = new Matrix();
	private Matrix displayMatrix = new Matrix();
	private Matrix tempMatrix = new Matrix();

	/**
	 * 触摸点的起始位置
	 */
	private float startX, startY;

	/**
	 * 双指触摸时,初始化两指的距离 角度 中点
	 */
	private float startSpacing, startAngle;
	private PointF midPoint;

	/**
	 * 触摸模式
	 */
	private int touchMode;


	/**
	 * 两个点之间的角度
	 */
	public float computeAngle(MotionEvent event) {
		double deltaX = (event.getX(0) - event.getX(1));
		double deltaY = (event.getY(0) - event.getY(1));
		// deltaX is passed first, so the radians are measured from the vertical axis: two fingers
		// side by side on a horizontal line give plus or minus π/2.
		double radians = Math.atan2(deltaX, deltaY);
		return (float) radians;
	}

	/**
	 * 两指之间的距离
	 */
	public float computeSpacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		// Fingers at (0,0) and (30,40) give 50.
		return (float) Math.sqrt(x * x + y * y);
	}

	/**
	 * 中点坐标
	 */
	@SuppressLint("FloatMath")
	public PointF computeMidPoint(MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		return new PointF(x / 2, y / 2);
	}

	@SuppressLint("DrawAllocation")
    @Override
	protected void onDraw(Canvas canvas) {
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
				Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		canvas.save();
		// Without a bitmap there is nothing to draw.
		if (bitmap != null)
			canvas.drawBitmap(bitmap, displayMatrix, null);
		canvas.restore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		switch (event.getActionMasked()) {
		// 主点按下
		case MotionEvent.ACTION_DOWN:
			touchMode = 1;
			startX = event.getX();
			startY = event.getY();
			savedMatrix.set(displayMatrix);
			break;
		// 副点按下
		case MotionEvent.ACTION_POINTER_DOWN:
			touchMode = 2;
			// 初始距离,角度,中点
			startSpacing = computeSpacing(event);
			startAngle = computeAngle(event);
			midPoint = computeMidPoint(event);
			savedMatrix.set(displayMatrix);
			break;
		// 手指抬起
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_UP:
			// Any lift, even of the second finger, ends tracking, so moves of the remaining finger
			// are ignored until a new ACTION_DOWN.
			touchMode = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			// 双指触摸
			if (touchMode == 2) {
				tempMatrix.set(savedMatrix);
				// Ratio to the spacing at ACTION_POINTER_DOWN: 100 px then 150 px gives 1.5,
				// applied about the midpoint fixed at that time.
				float scale = computeSpacing(event) / startSpacing;
				// 缩放,以中点为变化的中心放大,这样不会导致图片位置飞速跑偏
				tempMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
				displayMatrix.set(tempMatrix);
				invalidate();
			}
			// 单指移动,以按下时图片的位置为基础平移
			else if (touchMode == 1) {
				tempMatrix.set(savedMatrix);
				float offsetX = event.getX() - startX;
				float offsetY = event.getY() - startY;
				tempMatrix.postTranslate(offsetX, offsetY);
				displayMatrix.set(tempMatrix);
				invalidate();
			}

			break;
		default:
			break;
		}
		// Returning true claims the gesture, so the later move and up events keep arriving here.
		return true;
	}

	public MultiTouchView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
