// Stand-in for MPAndroidChart (not served here): only what CurrentActivity uses.
package com.github.mikephil.charting.components;

import android.graphics.Typeface;

/**
 * What the legend, the axes and the description share: an enable flag, a typeface and a text
 * colour.
 */
abstract class ComponentBase {
    /**
     * These settings are stored and never read, whereas MPAndroidChart skips drawing a disabled
     * component.
     */
    private boolean enabled = true;
    private Typeface typeface;
    private int textColor = 0xFF000000;

    /** Enables or disables this component. */
    public void a(boolean enabled) {
        this.enabled = enabled;
    }

    /** Sets the typeface of this component's text. */
    public void a(Typeface typeface) {
        this.typeface = typeface;
    }

    /** Sets the colour of this component's text. */
    public void a(int color) {
        this.textColor = color;
    }
}
