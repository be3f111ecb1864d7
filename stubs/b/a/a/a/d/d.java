// Stand-in for MPAndroidChart (not served here): only what CurrentActivity uses.
package b.a.a.a.d;

/**
 * A highlighted value, passed to the value-selected listener.
 */
public class d {
}
