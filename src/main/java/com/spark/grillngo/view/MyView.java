/*
 * Draws the pointer_icon bitmap at x 0, y 40; the bitmap is fetched once in the constructor and
 * reused on every draw.
 */
package com.spark.grillngo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.spark.grillngo.R;

public class MyView extends View {
	Bitmap icon = null;
	public MyView(Context context) {
		super(context);
		// The cast throws ClassCastException unless the resource is a bitmap.
		BitmapDrawable bd = (BitmapDrawable)this.getResources().getDrawable(R.drawable.pointer_icon);
		icon =bd.getBitmap();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawBitmap(icon, 0, 40, null);
	}
}
