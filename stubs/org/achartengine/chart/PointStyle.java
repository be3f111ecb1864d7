// Stand-in for achartengine (not served here): only what the CurrentNew/FofChartView screens use.
package org.achartengine.chart;

/**
 * Marker shape drawn at each series point.
 */
public enum PointStyle {
    /**
     * achartengine also defines X, CIRCLE, TRIANGLE, SQUARE and DIAMOND.
     */
    POINT
}
