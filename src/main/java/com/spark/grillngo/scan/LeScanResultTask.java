/*
 * Handles one LE scan result on the UI thread: it takes the device's own name or, failing that,
 * the name parsed from the advertisement, then drops the result when no name is found, when the
 * name fails the activity's filter, or when the address matches the saved address ignoring case.
 * Surviving results go to the list adapter and to the activity's device list.
 */
package com.spark.grillngo.scan;

import android.bluetooth.BluetoothDevice;
import android.util.Log;

class LeScanResultTask implements Runnable {

    final BluetoothDevice device;
    final byte[] scanRecord;
    final int rssi;
    final ScanCallback callback;

    LeScanResultTask(ScanCallback callback, BluetoothDevice device, byte[] scanRecord, int rssi) {
        this.callback = callback;
        this.device = device;
        this.scanRecord = scanRecord;
        this.rssi = rssi;
    }

    @Override
    public void run() {
        String deviceName = this.device.getName();
        if (deviceName == null) {
            try {
                // A parse error is logged and leaves the name null, so the result is dropped
                // below.
                deviceName = ScanRecordParser.parse(this.scanRecord).getName();
            } catch (Exception e) {
                Log.e(ScanDeviceActivity.TAG, e.toString());
                e.printStackTrace();
            }
        }
        if (deviceName == null) return;
        ScanDeviceActivity activity = callback.activity;
        if (!activity.matchesFilter(activity.nameFilter, deviceName))
        {
            return;
        }
        // 如果保存的地址存在，且调用onLeScan的地址等于保存的地址，放弃这个广播信息。
        if (activity.savedAddress != null && this.device.getAddress().toUpperCase().equals(activity.savedAddress.toUpperCase()))
            return;
        DeviceItem deviceItem = new DeviceItem(deviceName, this.device.getAddress(), this.rssi);
        activity.adapter.addDevice(deviceItem);
        activity.devices.add(this.device);
    }
}
