/*
 * Runnable that clears the activity's scanning flag and stops its BLE scan, so it can be posted as
 * a delayed timeout.
 */
package com.spark.grillngo;

class StopScanTask implements Runnable {
    final SearchingActivity activity;

    StopScanTask(SearchingActivity searchingActivity) {
        this.activity = searchingActivity;
    }

    public void run() {
        this.activity.scanning = false;
        this.activity.bluetoothAdapter.stopLeScan(this.activity.leScanCallback);
    }
}
