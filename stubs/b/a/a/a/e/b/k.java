// Stand-in for MPAndroidChart (not served here): only what CurrentActivity uses.
package b.a.a.a.e.b;

import com.github.mikephil.charting.data.Entry;

import java.util.List;

/**
 * A data set: an ordered list of entries.
 */
public interface k {
    /** The number of entries. */
    int r();

    /** Appends an entry. */
    void addEntry(Entry entry);

    /** The entries, in the order they were added. */
    List<Entry> getEntries();
}
