// Stand-in for achartengine (not served here): only what the CurrentNew/FofChartView screens use.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * A line chart view: each series as a polyline and each of its annotations as a horizontal line
 * at the annotation's y, all within the renderer's axis ranges (or the data's, where unset).
 */
public class GraphicalView extends View {
    private final XYMultipleSeriesDataset dataset;
    private final XYMultipleSeriesRenderer renderer;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    GraphicalView(Context context, XYMultipleSeriesDataset dataset,
            XYMultipleSeriesRenderer renderer) {
        super(context);
        this.dataset = dataset;
        this.renderer = renderer;
        paint.setStyle(Paint.Style.STROKE);
    }

    /** Draws the chart again, from any thread. */
    public void a() {
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float width = getWidth() - getPaddingRight() - left;
        float height = getHeight() - getPaddingBottom() - top;
        if (width <= 0 || height <= 0) {
            return;
        }
        // Bounds of all points, for any axis bound the renderer leaves unset.
        double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE;
        double minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
        for (int i = 0; i < dataset.getSeriesCount(); i++) {
            XYSeries series = dataset.getSeriesAt(i);
            for (int j = 0; j < series.getItemCount(); j++) {
                minX = Math.min(minX, series.getX(j));
                maxX = Math.max(maxX, series.getX(j));
                minY = Math.min(minY, series.getY(j));
                maxY = Math.max(maxY, series.getY(j));
            }
        }
        double xMin = orElse(renderer.getXAxisMin(), minX);
        double xMax = orElse(renderer.getXAxisMax(), maxX);
        double yMin = orElse(renderer.getYAxisMin(), minY);
        double yMax = orElse(renderer.getYAxisMax(), maxY);

        // Only the series lines and annotations are drawn: no axes, labels, grid, legend, title or
        // point markers, which achartengine draws.
        canvas.save();
        canvas.clipRect(left, top, left + width, top + height);
        for (int i = 0; i < dataset.getSeriesCount(); i++) {
            XYSeries series = dataset.getSeriesAt(i);
            XYSeriesRenderer seriesRenderer = renderer.getSeriesRendererAt(i);
            paint.setColor(seriesRenderer.getColor());
            paint.setStrokeWidth(seriesRenderer.getLineWidth());
            Path path = new Path();
            for (int j = 0; j < series.getItemCount(); j++) {
                float px = left + scale(series.getX(j), xMin, xMax, width);
                float py = top + height - scale(series.getY(j), yMin, yMax, height);
                if (j == 0) {
                    path.moveTo(px, py);
                } else {
                    path.lineTo(px, py);
                }
            }
            canvas.drawPath(path, paint);
            paint.setStrokeWidth(1f);
            // Each annotation becomes a full-width line at its y, in the series colour and 1 px
            // wide, whereas achartengine writes the annotation text at its x and y.
            for (int j = 0; j < series.getAnnotationCount(); j++) {
                float py = top + height - scale(series.getAnnotationY(j), yMin, yMax, height);
                canvas.drawLine(left, py, left + width, py, paint);
            }
        }
        canvas.restore();
    }

    private static double orElse(double value, double fallback) {
        return Double.isNaN(value) ? fallback : value;
    }

    /** Where value falls on a length of size that spans min..max (0 if the span is empty). */
    private static float scale(double value, double min, double max, float size) {
        return max > min ? (float) ((value - min) / (max - min) * size) : 0f;
    }
}
