// Stand-in for MPAndroidChart (not served here): only what CurrentActivity uses.
package com.github.mikephil.charting.components;

/**
 * The chart's description text component; the app only disables it.
 */
public class Description extends ComponentBase {
}
