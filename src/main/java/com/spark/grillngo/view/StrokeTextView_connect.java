/*
 * Draws its text twice. First comes a separate TextView built from the same attributes, restyled
 * on each draw as a filled and stroked outline in the shadow colour. This view's own text is then
 * drawn over it with a horizontal gradient. Text, layout params, measuring and layout are each
 * passed to the copy before super, so both keep the same size and place.
 */
package com.spark.grillngo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.spark.grillngo.R;

public class StrokeTextView_connect extends AppCompatTextView {
	private TextView shadowView = null;
	private LinearGradient textGradient;
	/**
	 * ARGB ints for the two ends of the text gradient.
	 */
	private int startColor=-12830153;
	private int endColor=-8357001;
	private int textWidth=0;
	private Paint strokePaint;
	private Rect textBounds = new Rect();

	public void styleShadowView() {
		TextPaint tp = shadowView.getPaint();
		tp.setStrokeWidth(2.0F);
		tp.setStyle(Paint.Style.FILL_AND_STROKE);
		shadowView.setTextColor(getResources().getColor(R.color.color_shadow));
		shadowView.setGravity(getGravity());
	}

	public StrokeTextView_connect(Context context) {
		this(context, null);
	}

	public StrokeTextView_connect(Context context, AttributeSet attrs) {
		this(context, attrs,0);
	}

	public StrokeTextView_connect(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.shadowView = new TextView(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		textWidth=getMeasuredWidth();
		strokePaint=getPaint();
		String text = getText().toString();
		strokePaint.getTextBounds(text,0,text.length(),textBounds);
		// The gradient spans the measured view width from x 0, so the colours run across the whole
		// view, not only across the text.
		textGradient = new LinearGradient(0, 0, textWidth, 0,new int[]{startColor,endColor},null, Shader.TileMode.REPEAT);
		strokePaint.setShader(textGradient);
		styleShadowView();
		// The shadow copy is drawn first, so the gradient text lands on top of it.
		this.shadowView.draw(canvas);
		super.onDraw(canvas);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,int bottom) {
		this.shadowView.layout(left, top, right, bottom);
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		CharSequence text = this.shadowView.getText();
		// Keeps the shadow copy's text equal to this view's text before both are measured.
		if (text == null || !text.equals(getText())) {
			this.shadowView.setText(getText());
			postInvalidate();
		}
		this.shadowView.measure(widthMeasureSpec, heightMeasureSpec);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params) {
		this.shadowView.setLayoutParams(params);
		super.setLayoutParams(params);
	}


}
