// Stand-in for MPAndroidChart (not served here): only what CurrentActivity uses.
package com.github.mikephil.charting.components;

/**
 * What the x and y axes share besides the component settings.
 */
abstract class AxisBase extends ComponentBase {
    /**
     * Never read, because this stub draws no grid lines or labels.
     */
    private boolean drawGridLines = true;
    private boolean drawLabels = true;

    /** Sets whether grid lines are drawn for this axis. */
    public void b(boolean enabled) {
        this.drawGridLines = enabled;
    }

    /** Sets whether this axis draws its labels. */
    public void d(boolean enabled) {
        this.drawLabels = enabled;
    }
}
