/*
 * Gives chart screens one shared typeface field, sans-serif by default, which subclasses may
 * replace.
 */
package com.spark.grillngo;

import android.graphics.Typeface;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the chart screens: holds the typeface their chart labels use.
 */
public abstract class DemoBase extends AppCompatActivity {
    protected Typeface typeface = Typeface.SANS_SERIF;
}
