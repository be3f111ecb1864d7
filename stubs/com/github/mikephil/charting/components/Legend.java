// Stand-in for MPAndroidChart (not served here): only what CurrentActivity uses.
package com.github.mikephil.charting.components;

/**
 * The chart legend.
 */
public class Legend extends ComponentBase {
    /** Shape drawn next to each legend label. */
    public enum LegendForm {
        /**
         * MPAndroidChart's LegendForm also has NONE, EMPTY, DEFAULT, SQUARE and CIRCLE.
         */
        LINE
    }

    private LegendForm form = LegendForm.LINE;

    /** Sets the legend form. */
    public void a(LegendForm form) {
        this.form = form;
    }
}
