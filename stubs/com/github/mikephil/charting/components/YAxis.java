// Stand-in for MPAndroidChart (not served here): only what CurrentActivity uses.
package com.github.mikephil.charting.components;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A y axis with its range and limit lines.
 */
public class YAxis extends AxisBase {
    /** Which y axis a data set is plotted against. */
    public enum AxisDependency {
        LEFT
    }

    private final List<LimitLine> limitLines = new ArrayList<>();
    /**
     * NaN until set, so the chart falls back to the data bounds, whereas MPAndroidChart's
     * getAxisMaximum returns the range computed from the data.
     */
    private float axisMaximum = Float.NaN;
    private float axisMinimum = Float.NaN;
    private boolean drawAxisLine = true;

    /** Sets the top of the axis range. */
    public void a(float max) {
        this.axisMaximum = max;
    }

    /** Sets the bottom of the axis range. */
    public void b(float min) {
        this.axisMinimum = min;
    }

    /** Sets whether the axis line itself is drawn. */
    public void c(boolean enabled) {
        this.drawAxisLine = enabled;
    }

    /** Adds a limit line to this axis. */
    public void a(LimitLine limitLine) {
        limitLines.add(limitLine);
    }

    /** Removes all limit lines from this axis. */
    public void z() {
        limitLines.clear();
    }

    /** The limit lines of this axis, in the order they were added. */
    public List<LimitLine> getLimitLines() {
        return Collections.unmodifiableList(limitLines);
    }

    /** The top of the axis range, or NaN if it was never set (then the data decides). */
    public float getAxisMaximum() {
        return axisMaximum;
    }

    /** The bottom of the axis range, or NaN if it was never set (then the data decides). */
    public float getAxisMinimum() {
        return axisMinimum;
    }
}
