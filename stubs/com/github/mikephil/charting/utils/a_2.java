// Stand-in for MPAndroidChart (not served here): only what CurrentActivity uses.
package com.github.mikephil.charting.utils;

/**
 * Colour constants.
 */
public final class a_2 {
    private a_2() {
    }

    /** A light blue, 0xFF33B5E5. */
    public static int a() {
        return 0xFF33B5E5;
    }
}
