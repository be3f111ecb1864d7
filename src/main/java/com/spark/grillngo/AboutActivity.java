/*
 * Shows a static about screen whose only wired control is the back button, which returns to the
 * previous screen through the normal back handling.
 */
package com.spark.grillngo;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public class AboutActivity extends AppCompatActivity implements View.OnClickListener{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        initButtons();
    }

    private void initButtons() {
        findViewById(R.id.back_ib).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Only the back button is registered as a click target, so other view ids never reach
            // this switch.
            case R.id.back_ib:
                onBackPressed();
                break;
        }
    }
}
