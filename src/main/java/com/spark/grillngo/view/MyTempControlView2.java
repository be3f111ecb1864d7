/*
 * Draws a round temperature dial: a background bitmap centred in the view, with a pointer bitmap
 * over it turned by rotationAngle degrees. During a finger drag, angleAt reads each touch as an
 * angle about the centre, and applyRotation adds each move's change to rotationAngle, clamps it
 * and derives currentTemp. The view then redraws and the listener gets onTempChanging. On lift or
 * cancel the angle snaps to the chosen temperature and onTempSelected fires. setTemp and
 * setCurrentTemp go the other way, recomputing degreesPerTemp from the range and turning a
 * temperature into an angle.
 */
package com.spark.grillngo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.spark.grillngo.R;

public class MyTempControlView2 extends View {

    /**
     * 边距(像素)
     */
    private int margin = dpToPx(10);
    /**
     * 触摸是否已开始/已移动
     */
    private boolean touchStarted, touchMoved;
    /**
     * 画笔:line,text,tick
     */
    private Paint arcPaint = new Paint(),
            textPaint = new Paint(),
            linePaint = new Paint(),
            tickPaint = new Paint(),
            bitmapPaint = new Paint(),
            shadowPaint = new Paint();
    /**
     * 与刻度标题相关
     */
    private String title = "最高温度设置";
    /**
     * 最低温度 最高温度 每度对应的角度 当前温度
     */
    private int minTemp = 0,
            maxTemp = 350,
            degreesPerTemp = 1,
            currentTemp;

    /**
     * 角度-旋转,上一次触摸
     */
    private float rotationAngle,
            lastTouchAngle;

    private int dialSize;
    /**
     * 指针相关
     */
    private int knobRadius, innerRadius, dialDiameter;
    /**
     * 图片
     */
    private Bitmap pointerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.temp_control_point);
    /**
     * Both bitmaps are decoded when the view is built; their sizes set the wrap_content size in
     * onMeasure and the centring in drawDial.
     */
    private Bitmap backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.temp_control_bg);
    /**
     * 接口
     */
    public interface TempChangeListener {
        /**
         * Called on every move with the clamped temperature.
         */
        void onTempChanging(int newTemp);
        /**
         * Called once, when a drag that actually moved ends by lift or cancel.
         */
        void onTempSelected(int newTemp);
    }
    private TempChangeListener tempListener;
    /**
     * 此控件是否可以触摸
     */
    private boolean touchEnabled=true;
    private PaintFlagsDrawFilter drawFilter;

    public MyTempControlView2(Context context) {
        super(context);
    }

    private void drawDial(Canvas canvas) {
        //图片宽高
        int pointWidth = pointerBitmap.getWidth();
        int pointHeight = pointerBitmap.getHeight();
        int bgWidth   = backgroundBitmap.getWidth();
        int bgHeight  = backgroundBitmap.getHeight();
        //绘制背景
        canvas.drawBitmap(backgroundBitmap, (getWidth()-bgWidth)/2, (getHeight()-bgHeight)/2, bitmapPaint);
        //旋转图片
        Matrix matrix = new Matrix();
        // setTranslate, preRotate and preTranslate build T(c)·R·T(-c), which turns the pointer
        // about its own centre; postTranslate then centres it in the view. A 100×100 pointer in a
        // 300×300 view turns about (50,50), then shifts by (100,100).
        matrix.setTranslate(pointWidth / 2, pointHeight / 2);//移到图片中心位置
        matrix.preRotate(rotationAngle);
        matrix.preTranslate(-pointWidth / 2, -pointHeight / 2);
        //把图片放到背景上面
        matrix.postTranslate((getWidth()-pointWidth)/2,(getHeight()-pointHeight)/2);//平移到合适位置（拖动）
        canvas.setDrawFilter(drawFilter);
        canvas.drawBitmap(pointerBitmap, matrix, bitmapPaint);
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawDial(canvas);
    }

    /**
     * wrap_content 时使用背景图片的尺寸
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int width;
        int height;
        // AT_MOST, as from wrap_content, takes the background bitmap's side; EXACTLY and
        // UNSPECIFIED take the spec size. A wrap_content width with an exact 200 px height gives
        // the background width by 200.
        if (widthMode == MeasureSpec.AT_MOST
                && heightMode == MeasureSpec.AT_MOST) {
            width = backgroundBitmap.getWidth();
            height = backgroundBitmap.getHeight();
        } else if (widthMode == MeasureSpec.AT_MOST) {
            width = backgroundBitmap.getWidth();
            height = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            width = widthSize;
            height = backgroundBitmap.getHeight();
        } else {
            width = widthSize;
            height = heightSize;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        //取得宽高的最小值
        this.dialSize = Math.min(h, w);
        this.dialDiameter = dialSize;
        // The smaller side sets the dial: a 300 px side at density 1 gives knobRadius 130 and
        // innerRadius 110.
        this.knobRadius = dialSize/ 2 - dpToPx(20);
        this.innerRadius = knobRadius - dpToPx(20);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled){
            return  super.onTouchEvent(event);
        }
        // The action is not masked, so events of a second finger match no case and are ignored.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStarted = true;
                lastTouchAngle = angleAt(event.getX(), event.getY());//获取当前按下 点的坐标
                break;
            case MotionEvent.ACTION_MOVE:
                touchMoved = true;
                //移动时，获取角度
                float moveAngle = angleAt(event.getX(), event.getY());
                // angleAt yields roughly 0 to 360 degrees, so crossing 0 makes a large jump: going
                // from 355 to 5 gives -350, which is turned into +10 below.
                float frameAngleChange = moveAngle - lastTouchAngle;
                //避免手指从最高刻度移动到最小刻度，需特别处理
                if (frameAngleChange < -270f) {
                    frameAngleChange += 360f;
                } else if (frameAngleChange > 270f) {
                    frameAngleChange -= 360f;
                }
                applyRotation(frameAngleChange);
                lastTouchAngle = moveAngle;
                invalidate();//让onDraw绘制
                if (tempListener != null) tempListener.onTempChanging(currentTemp);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // A tap without a move fires no selection, and the two flags are only cleared
                // here.
                if (touchStarted && touchMoved) {
                    float endAngle = degreesPerTemp * (currentTemp - minTemp);
                    //当旋转运动停止时，尝试摆脱我们一直静止在刻度之间的状态。这一步实际上并不像感觉的那样必要，这是由于在applyrotation中有对degreespertemp（每一个格对应的角度）取整得到的currenttemp。
                    rotationAngle = Math.round(endAngle);
                    invalidate();
                    if (tempListener != null) tempListener.onTempSelected(currentTemp);
                    touchStarted = false;
                    touchMoved = false;
                }
                break;
        }
        return true;
    }

    public void setCurrentTemp(int temp) {
        this.currentTemp = temp;
        // Integer division, so 0..350 gives 1 and 0..100 gives 3. Ranges wider than 360 give 1,
        // and equal min and max throw ArithmeticException.
        degreesPerTemp = Math.max(1, 360 / (maxTemp - minTemp));
        // With min 0, max 100 and a temperature of 50, degreesPerTemp is 3 and the pointer stands
        // at 150 degrees.
        rotationAngle = (currentTemp - minTemp) * degreesPerTemp;
        invalidate();
    }

    public void setOnTempChangeListener(TempChangeListener listener) {
        this.tempListener = listener;
    }

    /**
     * Sets range and temperature together, so degreesPerTemp follows the new range; as in
     * setCurrentTemp, a min equal to max throws.
     */
    public void setTemp(int min, int max, int cur) {
        this.minTemp = min;
        this.maxTemp = max;
        this.currentTemp = cur;
        this.degreesPerTemp = Math.max(1, 360 / (maxTemp - minTemp));
        this.rotationAngle = (currentTemp - minTemp) * degreesPerTemp;
        invalidate();
    }

    public void setTouchEnable(boolean touchEnable){
        touchEnabled = touchEnable;
    }

    /**
     * Angle about the view centre in degrees, growing clockwise because screen y runs down: right
     * of centre is 0, below is 90, left is 180, and just left of straight up is near 270. Straight
     * above, or the exact centre, gives -90 rather than 270.
     */
    private float angleAt(float x, float y) {
        float deltaX = x - (getWidth()/ 2);
        float deltaY = y - (getHeight()/ 2);
        double radian = 0.0;
        double angle = 0.0;
        if (deltaX != 0) {
            radian = Math.abs(deltaY / deltaX);
            if (deltaX > 0) {
                if (deltaY >= 0) {
                    angle = Math.atan(radian);
                    radian = angle;
                } else {
                    angle = Math.atan(radian);
                    radian = 2 * Math.PI - angle;
                }
            } else {
                if (deltaY >= 0) {
                    angle = Math.atan(radian);
                    radian = Math.PI - angle;
                } else {
                    angle = Math.atan(radian);
                    radian = Math.PI + angle;
                }
            }
        } else {
            if (deltaY > 0) {
                radian = Math.PI / 2;
            } else {
                radian = -Math.PI / 2;
            }
        }
        double  degree=radian * 180 / Math.PI;
        return (float) degree;
    }

    private void applyRotation(float frameRotationChange) {
        rotationAngle += frameRotationChange;
        // Rotation is held to 0..350 degrees, and to the angle of maxTemp where that is less.
        float maxAngle = Math.min(350f, (maxTemp - minTemp) * degreesPerTemp);
        if (rotationAngle < 0f) {
            rotationAngle = 0f;
        } else if (rotationAngle > maxAngle) {
            rotationAngle = maxAngle;
        }
        // Truncates: with degreesPerTemp 3, an angle of 10.7 gives 10/3 = 3 steps above minTemp.
        currentTemp = ((int) rotationAngle)/ degreesPerTemp + minTemp;
    }

    private int dpToPx(int inDP) {
        // 10 dp at density 2 gives 20 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, inDP, getResources().getDisplayMetrics());
    }

    public MyTempControlView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
