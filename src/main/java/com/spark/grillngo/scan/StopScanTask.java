/*
 * Ends a scan: clears the scanning flag, stops the LE scan with the same callback it was started
 * with, and relabels the button to scan.
 */
package com.spark.grillngo.scan;

import com.spark.grillngo.R;

class StopScanTask implements Runnable {

    final ScanDeviceActivity activity;

    StopScanTask(ScanDeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.scanning = false;
        activity.bluetoothAdapter.stopLeScan(activity.leScanCallback);
        activity.actionButton.setText(R.string.scan);
    }

}
