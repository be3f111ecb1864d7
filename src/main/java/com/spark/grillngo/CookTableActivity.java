/*
 * Lets the user pick a doneness level for the meat type passed in the intent, then opens the data
 * screen with that choice. The meat type decides which of the four doneness rows are shown. The
 * shared cooker state supplies the previously stored table; when one exists, a next button repeats
 * that choice. Each selection writes the table back to the shared state and passes a changed flag
 * recording whether it differs from the stored one.
 */
package com.spark.grillngo;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.spark.grillngo.device.CookerStateManager;

public class CookTableActivity extends ConnectedParentActivit implements View.OnClickListener {
    private ImageButton prePageButton,
            nextPageButton;
    /**
     * Meat type from the intent extra, or 0 when absent; values 1 to 5 select which rows show, and
     * any other value leaves the layout's default visibility.
     */
    private int meatType;
    private int cookTable;
    /**
     * True when this screen was opened with a changed selection, or when the last pick differed
     * from the stored table; it is reset to false after each launch.
     */
    private boolean changed;

    private LinearLayout rareLayout,
            mediumRareLayout,
            mediumLayout,
            wellDoneLayout;

    CookerStateManager grillDevice;
    private String logTag = CookTableActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cook_table);
        meatType = getIntent().getIntExtra("com.spark.grillngo.MEATTYPE_EXTRA", 0);
        changed = getIntent().getBooleanExtra("com.spark.grillngo.CHANGE_EXTRA", false);
        initViews();
        grillDevice = CookerStateManager.getInstance();
        registerReceiver(receiver, buildIntentFilter());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After a changed selection the next button is hidden; otherwise it shows only when a
        // table is stored, with -1 meaning none.
        if (changed) {
            nextPageButton.setVisibility(View.GONE);
        } else {
            if (grillDevice.getCookTable() == -1) {
                nextPageButton.setVisibility(View.GONE);
            } else {
                nextPageButton.setVisibility(View.VISIBLE);
            }
        }
        Log.e(logTag, "当前NGE77设备：" + grillDevice.toString());
    }

    private void initViews() {
        prePageButton = findViewById(R.id.pre_page_ib);
        nextPageButton = findViewById(R.id.next_page_ib);

        rareLayout = findViewById(R.id.rare_ll);
        mediumRareLayout = findViewById(R.id.medium_rare_ll);
        mediumLayout = findViewById(R.id.medium_ll);
        wellDoneLayout = findViewById(R.id.well_done_ll);


        findViewById(R.id.menu_ib).setOnClickListener(this);
        rareLayout.setOnClickListener(this);
        mediumRareLayout.setOnClickListener(this);
        mediumLayout.setOnClickListener(this);
        wellDoneLayout.setOnClickListener(this);
        prePageButton.setOnClickListener(this);
        nextPageButton.setOnClickListener(this);

        // show only the doneness levels offered for the selected meat type
        switch (meatType) {
            // Cases 1 and 5 show the same three rows, everything but rare; case 2 shows all four.
            case 1:
                rareLayout.setVisibility(View.GONE);
                mediumRareLayout.setVisibility(View.VISIBLE);
                mediumLayout.setVisibility(View.VISIBLE);
                wellDoneLayout.setVisibility(View.VISIBLE);
                break;
            case 2:
                rareLayout.setVisibility(View.VISIBLE);
                mediumRareLayout.setVisibility(View.VISIBLE);
                mediumLayout.setVisibility(View.VISIBLE);
                wellDoneLayout.setVisibility(View.VISIBLE);
                break;
            case 3:
                rareLayout.setVisibility(View.GONE);
                mediumRareLayout.setVisibility(View.GONE);
                mediumLayout.setVisibility(View.GONE);
                wellDoneLayout.setVisibility(View.VISIBLE);
                break;
            case 4:
                rareLayout.setVisibility(View.GONE);
                mediumRareLayout.setVisibility(View.GONE);
                mediumLayout.setVisibility(View.VISIBLE);
                wellDoneLayout.setVisibility(View.VISIBLE);
                break;
            case 5:
                rareLayout.setVisibility(View.GONE);
                mediumRareLayout.setVisibility(View.VISIBLE);
                mediumLayout.setVisibility(View.VISIBLE);
                wellDoneLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Rows map to descending table numbers: rare 3, medium rare 2, medium 1, well done 0.
        switch (v.getId()) {
            case R.id.rare_ll:
                selectCookTable(3);
                break;
            case R.id.medium_rare_ll:
                selectCookTable(2);
                break;
            case R.id.medium_ll:
                selectCookTable(1);
                break;
            case R.id.well_done_ll:
                selectCookTable(0);
                break;
            case R.id.pre_page_ib:
                onBackPressed();
                break;
            case R.id.next_page_ib:
                // Passes the stored table back in, so the comparison in selectCookTable finds no
                // difference and changed keeps its current value.
                selectCookTable(grillDevice.getCookTable());
                break;
            case R.id.menu_ib:
                startActivity(new Intent(this, SettingActivity.class));
                break;
        }
    }

    /**
     * Stores the pick, compares it with the shared state before overwriting that state, then
     * launches the data screen with meat type, table and changed flag. Example: with 2 stored,
     * picking 0 sets changed to true and the extra carries true; picking 2 again leaves changed as
     * it was.
     */
    public void selectCookTable(int cookTable) {
        this.cookTable = cookTable;
        Log.e(logTag, "this.cookTable:" + this.cookTable + "    之前的cookTable：" + grillDevice.getCookTable());
        // The comparison must come before setCookTable, because after that call both values are
        // equal.
        if (this.cookTable != grillDevice.getCookTable()) {
            changed = true;
        }
        grillDevice.setCookTable(cookTable);

        Intent intent = new Intent(this, GrillnGoDataActivity.class);
        intent.putExtra("com.spark.grillngo.MEATTYPE_EXTRA", meatType);
        intent.putExtra("com.spark.grillngo.COOKTABLE_EXTRA", this.cookTable);
        intent.putExtra("com.spark.grillngo.CHANGE_EXTRA", changed);
        startActivity(intent);
        // Reset after the launch, so when the user returns, onResume shows the next button
        // whenever a table is stored.
        changed = false;
    }
}
