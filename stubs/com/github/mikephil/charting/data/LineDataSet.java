// Stand-in for MPAndroidChart (not served here): only what CurrentActivity uses.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.components.YAxis;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Entries drawn as one line, with that line's styling.
 */
public class LineDataSet implements b.a.a.a.e.b.f {
    private final List<Entry> entries = new ArrayList<>();
    private final String label;
    /**
     * Only the colour and line width are read when drawing; the axis dependency, circles, fill,
     * highlight and value text are stored and never drawn.
     */
    private YAxis.AxisDependency axisDependency = YAxis.AxisDependency.LEFT;
    private int color = 0xFF33B5E5;
    private float lineWidth = 1f;
    private boolean drawCircles = true;
    private float circleRadius = 4f;
    private int circleColor = 0xFF33B5E5;
    private int fillAlpha = 85;
    private int fillColor = 0xFF33B5E5;
    private int highlightColor = 0xFFFFBB73;
    private boolean drawValues = true;
    private int valueTextColor = 0xFF000000;
    private float valueTextSize = 17f;

    /** entries may be null for an empty set. */
    public LineDataSet(List<Entry> entries, String label) {
        if (entries != null) {
            // Copies the entries, so later changes to the caller's list do not reach the set,
            // whereas MPAndroidChart's DataSet keeps the caller's list.
            this.entries.addAll(entries);
        }
        this.label = label;
    }

    @Override
    public int r() {
        return entries.size();
    }

    @Override
    public void addEntry(Entry entry) {
        entries.add(entry);
    }

    @Override
    public List<Entry> getEntries() {
        return Collections.unmodifiableList(entries);
    }

    @Override
    public int getColor() {
        return color;
    }

    @Override
    public float getLineWidth() {
        return lineWidth;
    }

    /** Sets which y axis this set is plotted against. */
    public void a(YAxis.AxisDependency dependency) {
        this.axisDependency = dependency;
    }

    /** Sets the line colour. */
    public void g(int color) {
        this.color = color;
    }

    /** Sets the line width. */
    public void c(float width) {
        this.lineWidth = width;
    }

    /** Sets whether a circle is drawn at each entry. */
    public void b(boolean enabled) {
        this.drawCircles = enabled;
    }

    /** Sets the circle radius. */
    public void d(float radius) {
        this.circleRadius = radius;
    }

    /** Sets the circle colour. */
    public void k(int color) {
        this.circleColor = color;
    }

    /** Sets the alpha (0..255) of the area below the line. */
    public void i(int alpha) {
        this.fillAlpha = alpha;
    }

    /** Sets the colour of the area below the line. */
    public void j(int color) {
        this.fillColor = color;
    }

    /** Sets the colour of the highlight marker. */
    public void h(int color) {
        this.highlightColor = color;
    }

    /** Sets whether the values are written next to the entries. */
    public void a(boolean enabled) {
        this.drawValues = enabled;
    }

    /** Sets the colour of the value text. */
    public void a(int color) {
        this.valueTextColor = color;
    }

    /** Sets the size of the value text. */
    public void b(float size) {
        this.valueTextSize = size;
    }
}
