// Stand-in for MPAndroidChart (not served here): only what CurrentActivity uses.
package b.a.a.a.e.b;

/**
 * A data set drawn as a line.
 */
public interface f extends k {
    /** The line colour. */
    int getColor();

    /** The line width. */
    float getLineWidth();
}
