// Stand-in for achartengine (not served here): only what the CurrentNew/FofChartView screens use.
package org.achartengine;

import android.content.Context;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/**
 * Builds chart views.
 */
public final class ChartFactory {
    private ChartFactory() {
    }

    /**
     * A line chart view of dataset drawn with renderer, which needs one series renderer per
     * series.
     */
    public static GraphicalView a(Context context, XYMultipleSeriesDataset dataset,
            XYMultipleSeriesRenderer renderer) {
        // A null dataset or renderer throws NullPointerException here, whereas achartengine throws
        // IllegalArgumentException.
        if (dataset.getSeriesCount() != renderer.getSeriesRendererCount()) {
            throw new IllegalArgumentException("Dataset has " + dataset.getSeriesCount()
                    + " series but renderer has " + renderer.getSeriesRendererCount());
        }
        return new GraphicalView(context, dataset, renderer);
    }
}
