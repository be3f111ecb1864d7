// Stand-in for achartengine (not served here): only what the CurrentNew/FofChartView screens use.
package org.achartengine.renderer;

import org.achartengine.chart.PointStyle;

/**
 * How one series is drawn.
 */
public class XYSeriesRenderer {
    private int color = 0xFF000000;
    private float lineWidth = 1f;
    /**
     * Point style and fill flag have no getters here, unlike achartengine's getPointStyle and
     * isFillPoints.
     */
    private PointStyle pointStyle = PointStyle.POINT;
    private boolean fillPoints;

    public void setColor(int color) {
        this.color = color;
    }

    public void setLineWidth(float width) {
        this.lineWidth = width;
    }

    public void setPointStyle(PointStyle style) {
        this.pointStyle = style;
    }

    public void setFillPoints(boolean fill) {
        this.fillPoints = fill;
    }

    public int getColor() {
        return color;
    }

    public float getLineWidth() {
        return lineWidth;
    }
}
