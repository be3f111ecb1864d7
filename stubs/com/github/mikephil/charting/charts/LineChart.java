// Stand-in for MPAndroidChart (not served here): only what CurrentActivity uses.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.k;
import com.github.mikephil.charting.listener.c_2;

import java.util.List;

/**
 * A line chart view. It draws each data set as a polyline, with y scaled to the left axis range
 * and x to the visible window, and each limit line of the left axis as a horizontal line.
 */
public class LineChart extends View {
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private k data;
    private c_2 selectionListener;
    private boolean touchEnabled = true;
    private boolean dragEnabled = true;
    private boolean scaleEnabled = true;
    private boolean drawGridBackground = true;
    private boolean pinchZoom = false;
    /** Widest x range shown at once. */
    private float visibleXRangeMaximum = Float.MAX_VALUE;
    /** Requested left edge of the visible x window; clamped to the data when drawing. */
    private float viewX = -Float.MAX_VALUE;

    public LineChart(Context context) {
        super(context);
        init();
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        linePaint.setStyle(Paint.Style.STROKE);
        labelPaint.setTextAlign(Paint.Align.RIGHT);
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    /**
     * Only stored: this view handles no touches, so the listener is never called, whereas
     * MPAndroidChart calls it when a value is tapped; the touch, drag, scale and zoom flags are
     * likewise never read.
     */
    public void setOnChartValueSelectedListener(c_2 listener) {
        this.selectionListener = listener;
    }

    public void setTouchEnabled(boolean enabled) {
        this.touchEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        this.dragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        this.scaleEnabled = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        this.drawGridBackground = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        this.pinchZoom = enabled;
    }

    public void setData(k data) {
        this.data = data;
        postInvalidate();
    }

    /** The chart data, or null before setData. */
    public k getData() {
        return data;
    }

    /** Tells the chart its data changed, so it is drawn again. */
    public void l() {
        postInvalidate();
    }

    /** Limits the x range shown at once. */
    public void setVisibleXRangeMaximum(float range) {
        this.visibleXRangeMaximum = range;
        postInvalidate();
    }

    /** Moves the left edge of the visible x window to x, as far as the data reaches. */
    public void a(float x) {
        this.viewX = x;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float width = getWidth() - getPaddingRight() - left;
        float height = getHeight() - getPaddingBottom() - top;
        // Nothing is drawn without data, whereas MPAndroidChart shows its no-data text instead.
        if (data == null || width <= 0 || height <= 0) {
            return;
        }
        // An axis bound never set is taken from the data.
        float yMin = axisLeft.getAxisMinimum();
        float yMax = axisLeft.getAxisMaximum();
        if (Float.isNaN(yMin)) {
            yMin = data.getYMin();
        }
        if (Float.isNaN(yMax)) {
            yMax = data.getYMax();
        }
        float xRange = Math.min(visibleXRangeMaximum, data.getXMax() - data.getXMin());
        float xMin = Math.max(data.getXMin(), Math.min(viewX, data.getXMax() - xRange));

        // Only the data lines and the left-axis limit lines are drawn here: no axes, grid, labels,
        // legend, description, circles, fill or values.
        canvas.save();
        canvas.clipRect(left, top, left + width, top + height);
        for (int i = 0; i < data.getDataSetCount(); i++) {
            b.a.a.a.e.b.f set = data.a(i);
            List<Entry> entries = set.getEntries();
            Path path = new Path();
            for (int j = 0; j < entries.size(); j++) {
                Entry e = entries.get(j);
                float px = left + scale(e.getX(), xMin, xMin + xRange, width);
                float py = top + height - scale(e.getY(), yMin, yMax, height);
                if (j == 0) {
                    path.moveTo(px, py);
                } else {
                    path.lineTo(px, py);
                }
            }
            linePaint.setColor(set.getColor());
            linePaint.setStrokeWidth(set.getLineWidth());
            linePaint.setPathEffect(null);
            canvas.drawPath(path, linePaint);
        }
        for (LimitLine line : axisLeft.getLimitLines()) {
            float py = top + height - scale(line.getLimit(), yMin, yMax, height);
            linePaint.setColor(line.getLineColor());
            linePaint.setStrokeWidth(line.getLineWidth());
            linePaint.setPathEffect(line.getDashPathEffect());
            Path path = new Path();
            path.moveTo(left, py);
            path.lineTo(left + width, py);
            canvas.drawPath(path, linePaint);
            labelPaint.setColor(line.getLineColor());
            float labelY = py - line.getLineWidth() - 2f;
            // The label is always drawn right-aligned at the right end, just above the line,
            // whatever label position was set.
            canvas.drawText(line.getLabel(), left + width, labelY, labelPaint);
        }
        canvas.restore();
    }

    /** Where value falls on a length of size that spans min..max (0 if the span is empty). */
    private static float scale(float value, float min, float max, float size) {
        return max > min ? (value - min) / (max - min) * size : 0f;
    }
}
