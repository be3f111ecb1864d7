// Stand-in for MPAndroidChart (not served here): only what CurrentActivity uses.
package com.github.mikephil.charting.components;

/**
 * The chart's x axis.
 */
public class XAxis extends AxisBase {
    /** Where the x axis labels are placed. */
    public enum XAxisPosition {
        /**
         * MPAndroidChart also has TOP, BOTTOM, BOTH_SIDED and TOP_INSIDE.
         */
        BOTTOM_INSIDE
    }

    private XAxisPosition position = XAxisPosition.BOTTOM_INSIDE;

    /** Sets where the axis labels are placed. */
    public void a(XAxisPosition position) {
        this.position = position;
    }
}
