/*
 * Starts a BLE scan with the activity's callback, as a Runnable that can run on a worker thread.
 */
package com.spark.grillngo;

class StartScanTask implements Runnable {
    final SearchingActivity activity;

    StartScanTask(SearchingActivity searchingActivity) {
        this.activity = searchingActivity;
    }

    public void run() {
        this.activity.bluetoothAdapter.startLeScan(this.activity.leScanCallback);
    }
}
