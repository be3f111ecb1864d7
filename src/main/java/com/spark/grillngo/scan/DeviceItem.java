/*
 * Holds one scan result as three plain values, and rebuilds the Bluetooth device from the stored
 * address only when asked.
 */
package com.spark.grillngo.scan;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

/**
 * One scan result as the device list shows it: name, address and signal strength.
 */
public class DeviceItem {
    private String name;
    private String address;
    private int rssi;

    public DeviceItem(String name, String address, int rssi) {
        this.name = name;
        this.address = address;
        this.rssi = rssi;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public int getRssi() {
        return rssi;
    }

    public BluetoothDevice getDevice() {
        // No device object is kept; every call asks the default adapter again, so an item stays
        // valid only while an adapter exists and its address string is well formed.
        return BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
    }
}
