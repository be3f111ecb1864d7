/*
 * A fake BLE probe for Robolectric tests, built on the GATT of a connection service that has
 * already started. The constructor adds two services to the shadow: one holds a write
 * characteristic and a notifying one with a CCCD, and the other holds a single OAD characteristic.
 * connect() must run before notifyBytes(), because discovery and the service's own notification
 * setup happen there. The static helpers set up a fresh phone, save an address and build a connect
 * order. Each test calls them before it starts any service.
 */
package com.spark.grillngo;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.spark.grillngo.device.CookerStateManager;
import com.spark.grillngo.service.BaseConnService;
import com.spark.grillngo.service.BaseService;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.UUID;

/**
 * Plays the probe with Robolectric's Bluetooth shadows for a started connection service.
 */
public final class TestProbe {
    /**
     * Used as the device address both in the start intent and when the shadow reports a
     * disconnection, so the two must match.
     */
    public static final String ADDRESS = "AA:BB:CC:DD:EE:FF";
    /**
     * Preferences file where saveAddress stores the probe address, opened in private mode (0).
     */
    public static final String PREFS = "com.spark.grillngo.ConnectActivity.SHARE_PRE_STR";

    public final BluetoothGatt gatt;
    public final ShadowBluetoothGatt shadow;
    public final BluetoothGattCharacteristic write;
    public final BluetoothGattCharacteristic notify;
    public final BluetoothGattCharacteristic oad;
    private final BluetoothGattService[] services;

    public TestProbe(BaseService service) {
        gatt = service.bluetoothGatt;
        shadow = shadowOf(gatt);
        // Probe service with one write and one notify characteristic; the UUIDs come from the
        // service's own getUuid table, so discovery matches whatever the service looks for.
        BluetoothGattService probe = new BluetoothGattService(service.getUuid(32), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        write = new BluetoothGattCharacteristic(service.getUuid(33), BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        notify = new BluetoothGattCharacteristic(service.getUuid(34), BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        // The notify characteristic needs this client-config descriptor because connect() watches
        // its value to tell when the service has enabled notifications.
        notify.addDescriptor(new BluetoothGattDescriptor(UUID.fromString(BaseConnService.CLIENT_CONFIG_UUID), BluetoothGattDescriptor.PERMISSION_WRITE));
        probe.addCharacteristic(write);
        probe.addCharacteristic(notify);
        BluetoothGattService oadService = new BluetoothGattService(service.getUuid(35), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        oad = new BluetoothGattCharacteristic(service.getUuid(36), BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        oadService.addCharacteristic(oad);
        services = new BluetoothGattService[] {probe, oadService};
        // Without this, the shadow would refuse the service's request to turn on notifications for
        // this characteristic.
        shadow.allowCharacteristicNotification(notify);
    }

    /**
     * Connects, then delivers the discovery the service asked for (the shadow would answer inside
     * discoverServices, where a phone answers later); the service turns notifications on, on its
     * own thread.
     */
    public void connect() throws InterruptedException {
        gatt.connect();
        // Services are added before discoverServices because the shadow answers from whatever is
        // discoverable at that moment.
        for (BluetoothGattService service : services) {
            shadow.addDiscoverableService(service);
        }
        gatt.discoverServices();
        byte[] enabled = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE;
        BluetoothGattDescriptor cccd = notify.getDescriptor(UUID.fromString(BaseConnService.CLIENT_CONFIG_UUID));
        // Polls for up to 200 × 10 ms = 2 s until the descriptor holds ENABLE_NOTIFICATION_VALUE.
        // A timeout does not fail here; the caller's assertions show it.
        for (int i = 0; i < 200 && !Arrays.equals(enabled, cccd.getValue()); i++) {
            Thread.sleep(10);
        }
        // The extra wait and main-looper idle let callbacks and broadcasts posted by the service's
        // thread run before the test asserts.
        Thread.sleep(100);
        shadowOf(getMainLooper()).idle();
    }

    /** The probe notifies these bytes. */
    public void notifyBytes(int... bytes) {
        byte[] value = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            // The cast keeps only the low 8 bits, so 0xA6 becomes -90 and 256 would become 0.
            value[i] = (byte) bytes[i];
        }
        notify.setValue(value);
        // Calls the GATT callback directly, as a real notification would. The idle then lets the
        // service's main-thread work, such as alarms and UI updates, finish.
        shadow.getGattCallback().onCharacteristicChanged(gatt, notify);
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Same int-to-byte truncation as notifyBytes, used to build expected arrays for comparison
     * with written bytes.
     */
    public static byte[] bytes(int... values) {
        byte[] out = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            out[i] = (byte) values[i];
        }
        return out;
    }

    /** A phone with BLE switched on, no link, no saved probe and a fresh cook state. */
    public static Context phone() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // Static state outlives a single test, so the connection state and the CookerStateManager
        // singleton are cleared to keep tests independent.
        BaseConnService.connectionState = 0;
        ReflectionHelpers.setStaticField(CookerStateManager.class, "instance", null);
        // Registers the chirp resource with the media player shadow (3,600,000 ms long, no
        // preparation delay), so playing it does not fail for unknown media.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.spark.grillngo/" + R.raw.chirp),
                new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
        return app;
    }

    public static void saveAddress(Context app, String address) {
        // commit() writes synchronously, so a broadcast sent right after already sees the saved
        // address.
        app.getSharedPreferences(PREFS, 0).edit().putString("ConnectedActivity.PREF_ADDRESS", address).commit();
    }

    public static Intent connectOrder(String address) {
        return new Intent("com.spark.grillngo.ORDER_CONNECT").putExtra("com.spark.grillngo.DEVICE_ADDRESS", address);
    }
}
