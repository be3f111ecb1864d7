// Stand-in for achartengine (not served here): only what the CurrentNew/FofChartView screens use.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A titled series of x/y points, with text annotations placed at x/y positions.
 */
public class XYSeries {
    private final String title;
    private final List<Double> xs = new ArrayList<>();
    private final List<Double> ys = new ArrayList<>();
    private final List<String> annotationTexts = new ArrayList<>();
    private final List<Double> annotationXs = new ArrayList<>();
    private final List<Double> annotationYs = new ArrayList<>();

    public XYSeries(String title) {
        this.title = title;
    }

    /** Appends a point. */
    public void add(double x, double y) {
        // Points stay in call order here, whereas achartengine's XYSeries keeps them sorted by x.
        xs.add(x);
        ys.add(y);
    }

    /** Adds an annotation text at x, y. */
    public void addAnnotation(String text, double x, double y) {
        annotationTexts.add(text);
        annotationXs.add(x);
        annotationYs.add(y);
    }

    /** Removes every annotation. */
    public void clearAnnotations() {
        annotationTexts.clear();
        annotationXs.clear();
        annotationYs.clear();
    }

    public int getItemCount() {
        return xs.size();
    }

    public double getX(int index) {
        return xs.get(index);
    }

    public double getY(int index) {
        return ys.get(index);
    }

    public int getAnnotationCount() {
        return annotationTexts.size();
    }

    public double getAnnotationY(int index) {
        return annotationYs.get(index);
    }
}
