// Stand-in for MPAndroidChart (not served here): only what CurrentActivity uses.
package com.github.mikephil.charting.utils;

/**
 * The chart's view port; only named as a parameter type by b.a.a.a.g.a.a_2.
 */
public class k {
}
