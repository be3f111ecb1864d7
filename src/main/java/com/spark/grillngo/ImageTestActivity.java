/*
 * Displays the activity_image_test layout when created; no other behaviour is defined, and its two
 * fields keep their initial values.
 */
package com.spark.grillngo;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class ImageTestActivity extends AppCompatActivity {
    AnimationDrawable animation = null;
    int frameIndex = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_test);
    }
}
