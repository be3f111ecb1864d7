// Stand-in for MPAndroidChart (not served here): only what CurrentActivity uses.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The line data of a chart: its data sets, and the bounds of all their entries (all 0 while
 * there are none).
 */
public class k {
    private final List<b.a.a.a.e.b.f> dataSets = new ArrayList<>();
    private int valueTextColor = 0xFF000000;
    /**
     * The bounds start at 0 while there are no entries, whereas MPAndroidChart's ChartData starts
     * them at the extreme float values.
     */
    private float xMin;
    private float xMax;
    private float yMin;
    private float yMax;
    /** True while no entry has been seen, so the bounds are all 0. */
    private boolean empty = true;

    /** Sets the colour of the value text. */
    public void b(int color) {
        this.valueTextColor = color;
    }

    /** The data set at index, or null if there is none. */
    public b.a.a.a.e.b.f a(int index) {
        return index >= 0 && index < dataSets.size() ? dataSets.get(index) : null;
    }

    /** Adds a data set. */
    public void a(b.a.a.a.e.b.f set) {
        dataSets.add(set);
        for (Entry e : set.getEntries()) {
            include(e);
        }
    }

    /** Adds an entry to the data set at dataSetIndex. */
    public void a(Entry entry, int dataSetIndex) {
        // A bad index throws IndexOutOfBoundsException here, whereas MPAndroidChart's
        // ChartData.addEntry logs an error and adds nothing.
        dataSets.get(dataSetIndex).addEntry(entry);
        include(entry);
    }

    /** Recomputes the bounds from all entries, for when entries changed outside this object. */
    public void j() {
        empty = true;
        xMin = xMax = yMin = yMax = 0f;
        for (b.a.a.a.e.b.f set : dataSets) {
            for (Entry e : set.getEntries()) {
                include(e);
            }
        }
    }

    private void include(Entry e) {
        if (empty) {
            xMin = xMax = e.getX();
            yMin = yMax = e.getY();
            empty = false;
            return;
        }
        xMin = Math.min(xMin, e.getX());
        xMax = Math.max(xMax, e.getX());
        yMin = Math.min(yMin, e.getY());
        yMax = Math.max(yMax, e.getY());
    }

    /** The number of entries over all data sets. */
    public int d() {
        int count = 0;
        for (b.a.a.a.e.b.f set : dataSets) {
            count += set.r();
        }
        return count;
    }

    public int getDataSetCount() {
        return dataSets.size();
    }

    public float getXMin() {
        return xMin;
    }

    public float getXMax() {
        return xMax;
    }

    public float getYMin() {
        return yMin;
    }

    public float getYMax() {
        return yMax;
    }
}
