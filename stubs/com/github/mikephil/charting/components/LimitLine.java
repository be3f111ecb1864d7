// Stand-in for MPAndroidChart (not served here): only what CurrentActivity uses.
package com.github.mikephil.charting.components;

import android.graphics.DashPathEffect;

/**
 * A horizontal line at a fixed value of a y axis, with an optional label.
 */
public class LimitLine {
    /** Where the label is drawn relative to the line. */
    public enum LimitLabelPosition {
        RIGHT_TOP
    }

    private final float limit;
    private float lineWidth = 2f;
    private int lineColor = 0xFFFF0000;
    private String label = "";
    private LimitLabelPosition labelPosition = LimitLabelPosition.RIGHT_TOP;
    private DashPathEffect dashPathEffect;

    public LimitLine(float limit) {
        this.limit = limit;
    }

    /** Sets the line width. */
    public void a(float width) {
        // Stored as given, whereas MPAndroidChart's setLineWidth clamps the width to 0.2–12 and
        // converts it from dp to pixels.
        this.lineWidth = width;
    }

    /** Sets the line colour. */
    public void b(int color) {
        this.lineColor = color;
    }

    /** Sets where the label goes. */
    public void a(LimitLabelPosition position) {
        // Never read by this stub's LineChart.
        this.labelPosition = position;
    }

    /** Sets the label text. */
    public void a(String label) {
        this.label = label;
    }

    /** Draws the line dashed: dashes of lineLength, gaps of spaceLength, starting at phase. */
    public void a(float lineLength, float spaceLength, float phase) {
        this.dashPathEffect = new DashPathEffect(new float[] {lineLength, spaceLength}, phase);
    }

    public float getLimit() {
        return limit;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public int getLineColor() {
        return lineColor;
    }

    public String getLabel() {
        return label;
    }

    /** The dash effect, or null for a solid line. */
    public DashPathEffect getDashPathEffect() {
        return dashPathEffect;
    }
}
