package com.spark.grillngo;

/**
 * Styleable attribute sets of the app's custom views.
 */
public final class Styleables {
    public static final int[] Rview = R.styleable.Rview;
}
