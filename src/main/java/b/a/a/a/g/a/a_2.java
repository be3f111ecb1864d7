package b.a.a.a.g.a;

import android.graphics.Canvas;
import android.graphics.Paint;

import b.a.a.a.e.b.k;

/**
 * Callback to display chart objects on the chart
 */
public interface a_2 {
    /**
     * Gives the canvas, the data set, the paint and the x, y position to draw at.
     */
    void a(Canvas canvas, k dataSet, com.github.mikephil.charting.utils.k handler, float x, float y, Paint paint);
}
