/*
 * Turns an image, taken from the view's image attribute, to point toward the finger. Each down or
 * move event passes the touch point to updateRotation, which sets rotationDegrees from the point's
 * offset to centerPoint; rotateImage then rebuilds rotationMatrix and redraws. onDraw draws
 * through that matrix and afterwards stores the canvas centre in centerPoint. The centre is
 * therefore only known after the first draw and is (0,0) before it.
 */
package com.spark.grillngo.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.spark.grillngo.R;

public class Rview extends View{
	
	private float centerX,centerY;
	
	public float rotationDegrees=0;
	
	private Bitmap image;
	
	private Matrix rotationMatrix = new Matrix();
	private PointF touchPoint = new PointF();
	private PointF centerPoint = new PointF();


	public Rview(Context context,AttributeSet attrs) {
		super(context,attrs);

		TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.Rview);
		// The image attribute. A drawable that is not a BitmapDrawable leaves image null,
		// and onDraw then draws nothing.
		final Drawable drawable = array.getDrawable(R.styleable.Rview_image);
        if (drawable instanceof BitmapDrawable) {
            image = ((BitmapDrawable)drawable).getBitmap();
        }
        array.recycle();
	}
	

	
	public void updateRotation(PointF currentPosition){
		float dx = currentPosition.x-centerPoint.x;
		float dy = currentPosition.y-centerPoint.y;
	
		// On the horizontal line through the centre, a touch to the right gives -90 and one to the
		// left gives 90; the exact centre keeps the last angle.
		if(dy==0){
			if(dx>0){
				rotationDegrees = -90;
			}
			else if(dx<0){
				rotationDegrees = 90;
			}
		}
		else{
			// Angle from the downward vertical. Below-right at dx 10, dy 10 gives 45, hence -45,
			// and above-left at -10, -10 gives 135. Straight below is 0 and straight above is 180.
			float tanDegrees = (float)(Math.atan(Math.abs(dx/dy))/Math.PI*180);
			if(dx>=0 && dy>0)
				rotationDegrees = -tanDegrees;
			else if(dx>0 && dy<0)
				rotationDegrees = -180+tanDegrees;
			else if(dx<=0 && dy<0)
				rotationDegrees = 180-tanDegrees;
			else if(dx<0 && dy>0)
				rotationDegrees = tanDegrees;
		}
	}

	@Override  
	protected void onDraw(Canvas canvas) {  

        super.onDraw(canvas);

    	if(image == null) {  
    	     return;
    	}  

    	canvas.drawBitmap(image, rotationMatrix, null);

        centerX = canvas.getWidth()/2;

        centerY = canvas.getHeight()/2;

        centerPoint.set(centerX ,  centerY);
    }  


	@Override  
	public boolean onTouchEvent(MotionEvent event) {  
		int action = event.getAction();
		if(action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
		 touchPoint.set(event.getX(), event.getY());  
		 updateRotation(touchPoint);  
		 rotateImage(rotationDegrees);
        } 
	return true;
	}


	public void rotateImage(float degrees) {
		// Without an image there is nothing to turn.
		if (image == null) {
			return;
		}
        rotationMatrix.setScale(1, 1);
        // setScale(1,1) resets the matrix, so each turn is absolute; the pivot is the image
        // centre, not the view centre.
        rotationMatrix.postRotate(degrees, image.getWidth()/2, image.getHeight()/2);
        invalidate();
	}




}
