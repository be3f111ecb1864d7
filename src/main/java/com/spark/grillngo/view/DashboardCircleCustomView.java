/*
 * Draws a circular dial: a bitmap background, rotated tick marks, labels every 30 degrees, and a
 * triangular pointer with the current degree printed at the centre. Dragging the pointer turns it
 * and reports the angle to a DegreeChangeListener. onMeasure sets a square size and outerRect.
 * onSizeChanged then derives the margin, tick lengths and drawing size. Each onDraw rebuilds
 * touchRegion from the pointer path, and onTouchEvent hit-tests ACTION_DOWN against that region
 * before MOVE events turn the finger position into an angle through setDegree. Touch handling
 * works only after setEnable(true), because enabled starts false.
 */
package com.spark.grillngo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.spark.grillngo.R;

public class DashboardCircleCustomView extends View {

    /**
     * Default size in dp, converted with dpToPx in onMeasure and used when the offered size is
     * smaller.
     */
    private int defaultWidth = 120;
    private int defaultHeight = 120;

    private int mainColor = Color.parseColor("#0096ff");
    private int innerColor = Color.parseColor("#FFFFFFFF");
    private int tickColor = Color.parseColor("#D81B60");
    private int highlightColor = Color.parseColor("#439AFF");

    private Paint arcPaint;
    private Paint innerPaint;
    private Paint tickPaint;
    private Paint textPaint;

    private int strokeWidth = 1;

    private RectF outerRect;
    private RectF innerRect;

    private int margin = 0;

    private int viewWidth = 0;
    private int viewHeight = 0;

    private float smallTickLength = 0F;
    private float longTickLength = 0F;

    private Path circlePath = new Path();
    private Path pointerPath = new Path();

    private Region touchRegion = new Region();
    private RectF pathBounds = new RectF();

    private boolean touched = false;
    private int degree = 0;
    /**
     * Pixel distance from the centre to each base corner of the pointer triangle, so the base is
     * twice this wide.
     */
    private int pointerRadius = 50;

    public interface DegreeChangeListener {
        void onTouchEnd(int degree);

        void onDegreeMove(int degree);

        void onTouchStart(int degree);
    }

    protected DegreeChangeListener listener;

    /**
     * Package-private and false by default, so onTouchEvent passes everything to super until
     * setEnable(true) is called.
     */
    boolean enabled;

    public void setDegreeChangeListener(DegreeChangeListener listener) {
        this.listener = listener;
    }

    public DashboardCircleCustomView(Context context) {
        this(context, null);
    }

    public DashboardCircleCustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public void setEnable(boolean enable) {

        this.enabled = enable;

    }

    /**
     * Adds 0.5 before truncating so the pixel count rounds to nearest: 50 dp at density 2.75 gives
     * 137.5 + 0.5, which is 138.
     */
    public int dpToPx(float value) {
        float dpi = getContext().getResources().getDisplayMetrics().density;
        return (int) (value * dpi + 0.5f);
    }

    private void initPaints() {
        arcPaint = new Paint();
        arcPaint.setColor(mainColor);
        arcPaint.setAntiAlias(true);
        arcPaint.setStrokeCap(Paint.Cap.SQUARE);
        arcPaint.setStrokeWidth(1);
        arcPaint.setStyle(Paint.Style.FILL);

        innerPaint = new Paint();
        innerPaint.setColor(innerColor);
        innerPaint.setAntiAlias(true);
        innerPaint.setStrokeCap(Paint.Cap.SQUARE);
        innerPaint.setStrokeWidth(1);
        innerPaint.setStyle(Paint.Style.FILL);

        tickPaint = new Paint();
        tickPaint.setColor(tickColor);
        tickPaint.setAntiAlias(true);
        tickPaint.setStrokeCap(Paint.Cap.SQUARE);
        tickPaint.setStrokeWidth(strokeWidth);
        tickPaint.setStyle(Paint.Style.FILL);

        textPaint = new Paint();
        textPaint.setColor(tickColor);
        textPaint.setAntiAlias(true);
        tickPaint.setStrokeCap(Paint.Cap.SQUARE);
        tickPaint.setStrokeWidth(strokeWidth);
        tickPaint.setStyle(Paint.Style.STROKE);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setTextSize(30);

        outerRect = new RectF();
        innerRect = new RectF();
    }

    private void drawPointer(Canvas canvas, float degree) {

        pointerPath.reset();

        if (touched) {
            arcPaint.setColor(highlightColor);
        }
        pointerPath.reset();
        // Degrees grow clockwise from the left. The tip sits at (cx - cos d * r, cy - sin d * r),
        // so 0 points left, 90 up, 180 right and 270 down. The two base corners lie pointerRadius
        // either side of the centre, perpendicular to that direction.
        pointerPath.moveTo((float) (viewWidth / 2 - pointerRadius * Math.sin(degree / 180F * Math.PI)), (float) (viewHeight / 2 + pointerRadius * Math.cos(degree / 180F * Math.PI)));
        pointerPath.lineTo(viewWidth / 2 - (float) Math.cos(degree / 180F * Math.PI) * (viewHeight / 4), viewHeight / 2 - (float) Math.sin(degree / 180F * Math.PI) * (viewHeight / 4));
        pointerPath.lineTo((float) (viewWidth / 2 + pointerRadius * Math.sin(degree / 180F * Math.PI)), (float) (viewHeight / 2 - pointerRadius * Math.cos(degree / 180F * Math.PI)));

        pointerPath.close();

        // The region is clipped to the path's bounding box so that contains() matches the drawn
        // triangle; onTouchEvent depends on this being refreshed on every draw.
        pointerPath.computeBounds(pathBounds, true);
        touchRegion.setPath(pointerPath, new Region((int) pathBounds.left, (int) pathBounds.top,
                (int) pathBounds.right, (int) pathBounds.bottom));

        canvas.drawPath(pointerPath, arcPaint);


        // The pointer colour is restored to mainColor here, so the highlight lasts only for the
        // draw in which touched is true.
        circlePath.reset();
        arcPaint.setColor(mainColor);
        canvas.drawPath(circlePath, arcPaint);

        textPaint.setTextAlign(Paint.Align.CENTER);
        // The centre text uses the field, not the parameter; onDraw passes the same value, so they
        // match.
        canvas.drawText("" + this.degree, viewWidth / 2, viewHeight / 2, textPaint);

    }

    private void drawTicks(Canvas canvas) {
        // Runs 73 times, rotating 5 degrees about the centre each time; i = 0 and i = 72 both land
        // on the same spot (0 and 360 degrees). Every sixth step, every 30 degrees, draws a long
        // tick. Each line starts at x = margin on the centre row and points inward. The rotation
        // builds up, which is why onDraw wraps this call in save/restore.
        for (int i = 0; i <= 72; i++) {
            if (i % 6 == 0) {
                canvas.drawLine(margin, viewHeight / 2, margin + longTickLength, viewHeight / 2, tickPaint);
            } else {
                canvas.drawLine(margin, viewHeight / 2, margin + smallTickLength, viewHeight / 2, tickPaint);
            }
            canvas.rotate(5, viewWidth / 2, viewHeight / 2);
        }
    }

    private void drawDegreeLabels(Canvas canvas) {
        textPaint.setTextAlign(Paint.Align.LEFT);
        // Labels sit at radius viewHeight/2 - margin - longTickLength - 10, just inside the long
        // ticks. For a 400 px square with margin 50 and long ticks 10, that is 130 px. 360 is
        // skipped because it falls on the 0 label.
        for (int i = 0; i <= 12; i++) {
            int degree = i * 30;
            float textWidth = textPaint.measureText(degree + "");
            // Labels 0 to 90 are centred on their point by subtracting half the text width; larger
            // ones subtract the full width so they end at the point. The +7 moves the baseline
            // down.
            if (degree == 0) {
                canvas.drawText(degree + "", viewWidth / 2 - (float) Math.cos(degree / 180F * Math.PI) * (viewHeight / 2 - margin - longTickLength - 10) - textWidth / 2, viewHeight / 2 - (float) Math.sin(degree / 180F * Math.PI) * (viewHeight / 2 - margin - longTickLength - 10) + 7, textPaint);
            } else if (degree == 30) {
                canvas.drawText(degree + "", viewWidth / 2 - (float) Math.cos(degree / 180F * Math.PI) * (viewHeight / 2 - margin - longTickLength - 10) - textWidth / 2, viewHeight / 2 - (float) Math.sin(degree / 180F * Math.PI) * (viewHeight / 2 - margin - longTickLength - 10) + 7, textPaint);
            } else if (degree == 60) {
                canvas.drawText(degree + "", viewWidth / 2 - (float) Math.cos(degree / 180F * Math.PI) * (viewHeight / 2 - margin - longTickLength - 10) - textWidth / 2, viewHeight / 2 - (float) Math.sin(degree / 180F * Math.PI) * (viewHeight / 2 - margin - longTickLength - 10) + 7, textPaint);
            } else if (degree == 90) {
                canvas.drawText(degree + "", viewWidth / 2 - (float) Math.cos(degree / 180F * Math.PI) * (viewHeight / 2 - margin - longTickLength - 10) - textWidth / 2, viewHeight / 2 - (float) Math.sin(degree / 180F * Math.PI) * (viewHeight / 2 - margin - longTickLength - 10) + 7, textPaint);
            } else if (degree != 360) {
                canvas.drawText(degree + "", viewWidth / 2 - (float) Math.cos(degree / 180F * Math.PI) * (viewHeight / 2 - margin - longTickLength - 10) - textWidth, viewHeight / 2 - (float) Math.sin(degree / 180F * Math.PI) * (viewHeight / 2 - margin - longTickLength - 10) + 7, textPaint);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        arcPaint.setColor(mainColor);
        // The background is decoded from resources on each draw and centred by half the size
        // difference on each axis.
        Bitmap background = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.circle_bg);
        canvas.drawBitmap(background, (getWidth() - background.getWidth()) / 2, (getHeight() - background.getHeight()) / 2, null);

        canvas.save();
        drawTicks(canvas);
        canvas.restore();

        // The pointer is drawn last so it stays on top and so touchRegion reflects the degree just
        // drawn.
        drawDegreeLabels(canvas);
        drawPointer(canvas, degree);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        // Measure modes are ignored. If either offered size is below the dp default, both are
        // replaced by it.
        if (width < dpToPx(defaultWidth) || height < dpToPx(defaultHeight)) {
            width = dpToPx(defaultWidth);
            height = dpToPx(defaultHeight);
        }

        // Height is forced to width for a square. An offer of 400x300 px at density 1 passes the
        // minimum and becomes 400x400.
        if (width != height) {
            height = width;
        }

        setMeasuredDimension(width, height);

        outerRect.left = 0;
        outerRect.bottom = height;
        outerRect.right = width;
        outerRect.top = 0;


    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // margin is 50 dp in pixels. innerRect reads outerRect, which onMeasure has already filled
        // because measuring comes before the size change.
        margin = dpToPx(50);

        innerRect.left = margin;
        innerRect.bottom = outerRect.bottom - margin;
        innerRect.right = outerRect.bottom - margin;
        innerRect.top = margin;

        // Integer division runs before the float assignment, so a 150 px margin gives ticks of 21
        // and 30 px.
        smallTickLength = margin / 7;
        longTickLength = margin / 5;

        viewWidth = getWidth();
        viewHeight = getHeight();

        Log.d("xulc", "mheight----->" + viewHeight);
        Log.d("xulc", "arcRectF.bottom----->" + outerRect.bottom);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enabled) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            float x = event.getX();
            float y = event.getY();

            // Only a press inside the pointer triangle starts a drag. Returning false otherwise
            // means the view gets no more events from that gesture.
            if (touchRegion.contains((int) x, (int) y)) {
                touched = true;
                invalidate();
                if (listener != null) {
                    listener.onTouchStart(degree);
                }
                return true;
            }
            return false;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (touched) {
                double dg = 0;
                float x = event.getX();
                float y = event.getY();

                // atan2(cy - y, cx - x) uses the same clockwise-from-left convention as
                // drawPointer. Below the centre it is negative, so 360 is added: a finger straight
                // below gives -90 + 360 = 270. At or above the centre row it is already 0 to 180,
                // and both inner branches compute it the same way. cx and cy come from integer
                // division of the size.
                if (y > viewHeight / 2) {
                    dg = Math.atan2(viewHeight / 2 - y, viewWidth / 2 - x);
                    Log.e("TAG", "旋转degree：" + dg);
                    setDegree((int) (dg / Math.PI * 180 + 360));
                } else {
                    if (x == viewWidth / 2) {
                        dg = Math.atan2(viewHeight / 2 - y, viewWidth / 2 - x);
                        Log.e("TAG", "旋转degree：" + dg);
                        setDegree((int) (dg / Math.PI * 180));
                    } else {
                        dg = Math.atan2(viewHeight / 2 - y, viewWidth / 2 - x);
                        Log.e("TAG", "旋转degree：" + dg);
                        setDegree((int) (dg / Math.PI * 180));
                    }
                }
                // The listener gets the stored degree, which stays unchanged if setDegree rejected
                // the new value.
                if (listener != null) {
                    listener.onDegreeMove(degree);
                }
                return true;
            }
            return false;
        } else if (event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // UP and CANCEL both end the drag and clear the highlight. The listener gets the last
            // accepted degree.
            touched = false;
            invalidate();
            if (listener != null) {
                listener.onTouchEnd(degree);
            }
            return true;
        }

        return super.onTouchEvent(event);
    }

    public void setDegree(int degree) {
        Log.e("TAG", "旋转角度：" + degree);
        // Values outside 0 to 360 inclusive are ignored, leaving the pointer where it was.
        if (degree < 0 || degree > 360) {
            return;
        }
        this.degree = degree;
        invalidate();
    }
}
