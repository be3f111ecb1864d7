// Stand-in for achartengine (not served here): only what the CurrentNew/FofChartView screens use.
package org.achartengine.renderer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * How a whole chart is drawn: axis ranges, labels, titles, and one renderer per series.
 * An axis bound left unset is NaN, and the chart then takes it from the data.
 */
public class XYMultipleSeriesRenderer {
    private final List<XYSeriesRenderer> seriesRenderers = new ArrayList<>();
    private final Map<Double, String> xTextLabels = new LinkedHashMap<>();
    private double xAxisMin = Double.NaN;
    private double xAxisMax = Double.NaN;
    private double yAxisMin = Double.NaN;
    private double yAxisMax = Double.NaN;
    private boolean showLegend = true;
    private boolean zoomXEnabled = true;
    private boolean zoomYEnabled = true;
    private boolean panEnabled = true;
    private String xTitle = "";
    private String yTitle = "";
    private float axisTitleTextSize = 12f;
    private float labelsTextSize = 10f;
    private int marginsColor;
    private int xLabels = 5;
    private int yLabels = 5;
    private float yLabelsPadding;

    public void addSeriesRenderer(XYSeriesRenderer renderer) {
        seriesRenderers.add(renderer);
    }

    public void setXAxisMin(double min) {
        this.xAxisMin = min;
    }

    public void setXAxisMax(double max) {
        this.xAxisMax = max;
    }

    public void setYAxisMin(double min) {
        this.yAxisMin = min;
    }

    public void setYAxisMax(double max) {
        this.yAxisMax = max;
    }

    /**
     * The legend, zoom, pan, title and text-size settings are only stored in this stub and nothing
     * reads them back, whereas achartengine's renderer has getters such as isShowLegend and
     * getXTitle that its charts use when drawing.
     */
    public void setShowLegend(boolean show) {
        this.showLegend = show;
    }

    public void setZoomEnabled(boolean xEnabled, boolean yEnabled) {
        this.zoomXEnabled = xEnabled;
        this.zoomYEnabled = yEnabled;
    }

    public void setPanEnabled(boolean enabled) {
        this.panEnabled = enabled;
    }

    public void setXTitle(String title) {
        this.xTitle = title;
    }

    public void setYTitle(String title) {
        this.yTitle = title;
    }

    public void setAxisTitleTextSize(float size) {
        this.axisTitleTextSize = size;
    }

    public void setLabelsTextSize(float size) {
        this.labelsTextSize = size;
    }

    public void setMarginsColor(int color) {
        this.marginsColor = color;
    }

    /** Sets how many x labels are generated; 0 leaves only the text labels. */
    public void setXLabels(int count) {
        this.xLabels = count;
    }

    /** Adds a text label at x on the x axis. */
    public void addXTextLabel(double x, String text) {
        // These text labels cannot be read back in this stub, unlike achartengine, which returns
        // them through getXTextLabel.
        xTextLabels.put(x, text);
    }

    /** Sets how many y labels are generated. */
    public void setYLabels(int count) {
        this.yLabels = count;
    }

    public void setYLabelsPadding(float padding) {
        this.yLabelsPadding = padding;
    }

    public int getSeriesRendererCount() {
        return seriesRenderers.size();
    }

    public XYSeriesRenderer getSeriesRendererAt(int index) {
        return seriesRenderers.get(index);
    }

    public double getXAxisMin() {
        return xAxisMin;
    }

    public double getXAxisMax() {
        return xAxisMax;
    }

    public double getYAxisMin() {
        return yAxisMin;
    }

    public double getYAxisMax() {
        return yAxisMax;
    }
}
