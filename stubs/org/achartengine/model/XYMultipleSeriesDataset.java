// Stand-in for achartengine (not served here): only what the CurrentNew/FofChartView screens use.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The series shown on one chart.
 */
public class XYMultipleSeriesDataset {
    private final List<XYSeries> series = new ArrayList<>();

    public void addSeries(XYSeries s) {
        series.add(s);
    }

    public int getSeriesCount() {
        return series.size();
    }

    public XYSeries getSeriesAt(int index) {
        return series.get(index);
    }
}
