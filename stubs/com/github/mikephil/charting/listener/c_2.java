// Stand-in for MPAndroidChart (not served here): only what CurrentActivity uses.
package com.github.mikephil.charting.listener;

import com.github.mikephil.charting.data.Entry;

/**
 * Told when a chart value is selected, or when the selection is cleared.
 */
public interface c_2 {
    /** A value was selected. */
    void a(Entry e, b.a.a.a.d.d h);

    /** Nothing is selected any more. */
    void f();
}
