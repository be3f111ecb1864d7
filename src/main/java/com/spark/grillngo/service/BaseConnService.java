/*
 * Base Android service that owns one BLE GATT connection to the probe. onCreate opens the
 * preferences and looks up the Bluetooth adapter; onStartCommand then creates the two handlers,
 * connects to the address carried in the intent and schedules reconnectTask after a random 15 to
 * 45 second delay. connect either reuses the current GATT for the same address or opens a new one
 * bound to the single gattCallback, and reconnect closes the old GATT first so a fresh one is
 * made. Incoming characteristic values pass through broadcastUpdate, which logs them, broadcasts
 * them and hands them to writeCharacteristic. The service name, binder, UUIDs and
 * writeCharacteristic are left to subclasses.
 */
package com.spark.grillngo.service;

import android.annotation.TargetApi;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import com.spark.grillngo.log.MyLog;

import java.util.ArrayList;
import java.util.UUID;

/**
 * 描述:封装很多最基本的操作
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public abstract class BaseConnService extends Service implements BleServiceApi {

    /**
     * The standard Client Characteristic Configuration descriptor UUID (0x2902), written by
     * enableNotifications to switch notifications on.
     */
    public static String CLIENT_CONFIG_UUID= "00002902-0000-1000-8000-00805f9b34fb";

    // 连接状态
    public static int connectionState = 0;
    public boolean busy = false;
    /**
     * Set when the probe is forgotten, so a drop closes the link instead of reconnecting.
     */
    public boolean forgotten = false;

    /**
     * Only asks the remote side to drop the link; the GATT object stays, so connect can reuse it,
     * and closeGatt must still run to release it.
     */
    public void disconnect() {
        if (bluetoothAdapter == null || bluetoothGatt == null) {
            MyLog.logWarn(getServiceName() + "_BaseConn", "BluetoothAdapter not initialized.");
            return;
        }
        bluetoothGatt.disconnect();
    }

    /**
     * Clears the reference and resets the static connectionState to 0 even if close throws, so the
     * next connect opens a new GATT.
     */
    public void closeGatt() {
        if (bluetoothGatt == null) {
            return;
        }
        try {
            bluetoothGatt.close();
        }catch (Exception ex){
            ex.printStackTrace();
        }
        bluetoothGatt = null;
        connectionState = 0;
    }

    final int connectTimeout = 15000;

    String deviceAddress;
    BluetoothManager bluetoothManager;
    BluetoothAdapter bluetoothAdapter;
    public BluetoothGatt bluetoothGatt;
    /**
     * Both handlers are created in onStartCommand on the main thread and stay null until then,
     * which onDestroy checks before removing their callbacks.
     */
    Handler handler;
    Handler reconnectHandler;
    protected SharedPreferences preferences;
    /**
     * 初始化蓝牙。
     */
    public boolean initialize() {
        // 为第一类型的设备初始化蓝牙管理器。
        if (bluetoothManager == null) {
            bluetoothManager = (BluetoothManager) this.getSystemService(
                    Context.BLUETOOTH_SERVICE);
            if (bluetoothManager == null) {
                MyLog.logError(getServiceName()+"_BaseConn", "Unable to initialize BluetoothManager.");
                return false;
            }
        }
        // 获取的Adapter去连接.
        bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter == null) {
            MyLog.logError(getServiceName()+"_BaseConn", "Unable to obtain a BluetoothAdapter;");
            return false;
        }
        return true;
    }
    /**
     * One callback instance serves every GATT this service opens, so all connection events come
     * back to this service.
     */
    private final BluetoothGattCallback gattCallback = new BaseGattCallback(this);
    Runnable reconnectTask = new ReconnectTask(this);
    // 在 base 的 1 到 3 倍之间随机取值
    int getConnectTimeOut(final int base) {
        // Math.random is in [0, 1), so base 15000 gives 15000 up to but not including 45000, e.g.
        // 0.5 gives 30000.
        return (int) (base * (1.0 + 2.0 * Math.random()));
    }
    void reconnect() {
        // Closing first clears bluetoothGatt, so connect skips the reuse branch and opens a new
        // GATT to the saved address.
        closeGatt();
        // 开始重新连接设备.
        connect(deviceAddress);
    }
    protected void restart() {
        MyLog.logError(getServiceName()+"_BaseConn", "Bluetooth restart   !!!");
        reconnectHandler.post(reconnectTask);
    }
    // 绑定
    @Override
    public IBinder onBind(Intent intent) {
        MyLog.logVerbose(getServiceName()+"_BaseConn", "onBind");
        return getBinder();
    }
    @Override
    public void onCreate() {
        super.onCreate();
        preferences = this.getSharedPreferences("com.spark.grillngo.ConnectActivity.SHARE_PRE_STR", MODE_MULTI_PROCESS);
        // A failed initialize is only logged; the service keeps running and connect later returns
        // false because the adapter is null.
        if (!initialize()) {
            MyLog.logError(getServiceName()+"_BaseConn", "BLE initialize error!!!");
        }
    }

    @Override
    public void onDestroy() {
        // Pending reconnects and any handler work are cancelled before the link is dropped, so no
        // queued task reconnects a destroyed service.
        if (reconnectHandler != null) {
            reconnectHandler.removeCallbacks(reconnectTask);
            handler.removeCallbacksAndMessages(null);
        }
        this.disconnect();
        this.closeGatt();
        super.onDestroy();
    }
    // 开始连接设备
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Skipped when connectionState is 2 or the intent is null, as when the system restarts a
        // sticky service; each accepted start replaces both handlers.
        if (this.connectionState != 2 && intent != null) {
            MyLog.logVerbose(getServiceName()+"_BaseConn", "onStartCommand");
            handler = new Handler();
            reconnectHandler = new Handler();
            // 连接设备.
            connect(intent.getStringExtra("com.spark.grillngo.DEVICE_ADDRESS"));
            this.reconnectHandler.postDelayed(reconnectTask, this.getConnectTimeOut(connectTimeout));
        }
        return super.onStartCommand(intent, flags, startId);
    }
    // 解绑
    @Override
    public boolean onUnbind(Intent intent) {
        MyLog.logVerbose(getServiceName()+"_BaseConn", "onUnbind");
        return super.onUnbind(intent);
    }

    /**
     * 连接到BLE设备。
     *
     */
    public boolean connect(String address) {
        if (bluetoothAdapter == null || address == null) {
            MyLog.logWarn(getServiceName()+"_BaseConn", "BluetoothAdapter not initialized or unspecified address.");
            return false;
        }
        // 尝试重新连接现有的BluetoothGatt.
        if (deviceAddress != null && address.equals(deviceAddress) && bluetoothGatt != null) {
            // 连接bluetooth
            MyLog.logDebug(getServiceName()+"_BaseConn", "Trying to use an existing mBluetoothGatt for connection.");
            // Reuse applies only to the same address with a live GATT object; the result says
            // whether the reconnect request was accepted, not whether the link is up.
            if (bluetoothGatt.connect()) {
                return true;
            } else {
                return false;
            }
        }

        final BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
        if (device == null) {
            MyLog.logWarn(getServiceName()+"_BaseConn", "Device not found.Unable to connect.");
            return false;
        }
        // autoConnect false makes a direct connection attempt; the address is recorded only after
        // the new GATT is requested, and true means the request was made, not that the device
        // connected.
        bluetoothGatt = device.connectGatt(this, false, gattCallback);
        MyLog.logDebug(getServiceName()+"_BaseConn", "Trying to create a new connection");
        this.deviceAddress = address;
        return true;
    }

    void broadcastUpdate(String action, BluetoothGattCharacteristic characteristic) {
        ArrayList<Integer> arrayList = new ArrayList<Integer>();
        // Reads every byte of the value as unsigned 8-bit, e.g. bytes 0x00, 0xB4 give [0, 180] and
        // log " 0x0, 0xb4".
        for (int index = 0; index < characteristic.getValue().length; index++) {
            arrayList.add(characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, index));
        }
        int count = arrayList.size();
        final byte[] payload = new byte[count];
        StringBuffer stringBuffer = new StringBuffer();
        for (int index = 0; index < count; index++) {
            payload[index] = (byte) arrayList.get(index).intValue();
            if (index == count - 1) {
                stringBuffer.append(" 0x" + Integer.toHexString(arrayList.get(index).intValue()));
            } else {
                stringBuffer.append(" 0x" + Integer.toHexString(arrayList.get(index).intValue()) + ",");
            }
        }
        MyLog.logError(getServiceName()+"_BaseConn", "received:" + stringBuffer);
        // Broadcasts first so listeners get the raw list, then writeCharacteristic hands the same
        // list to the subclass.
        broadcastAction(action, arrayList);
        this.writeCharacteristic(arrayList,characteristic,action);
    }

    // 数据返回过来
    void broadcastAction(final String action, ArrayList<Integer> arrayList) {
        final Intent intent = new Intent(action);
        if (arrayList != null) {
            intent.putExtra("data", arrayList);
        }
        sendBroadcast(intent);
    }

    /**
     * The probe's service with its write and notify characteristics must be present.
     */
    boolean isDeviceSupported(BluetoothGatt gatt) {
        BluetoothGattService service = gatt.getService(getUuid(32));
        return service != null && service.getCharacteristic(getUuid(33)) != null
                && service.getCharacteristic(getUuid(34)) != null;
    }

    void onServicesDiscoveryFailed() {
        restart();
    }

    /**
     * 使GATT给远程设备发送通知。
     */
    protected boolean enableNotifications(BluetoothGatt gatt) {
        // Returns false without touching the device when the probe's service or its notify
        // characteristic (index 34) is missing.
        BluetoothGattService service = gatt.getService(getUuid(32));
        if (service == null) {
            return false;
        }
        BluetoothGattCharacteristic readCon = service.getCharacteristic(getUuid(34));
        if (readCon == null) {
            return false;
        }
        // 设置Client Characteristic Configuration Descriptor.
        boolean enabled = gatt.setCharacteristicNotification(readCon,true);
        // Notifications need the local switch above and this descriptor written on the device; the
        // return value reports only the local switch.
        BluetoothGattDescriptor descriptor = readCon.getDescriptor(UUID.fromString(CLIENT_CONFIG_UUID));
        // 开启Notification.
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        // 发送读取的描述符到远程的蓝牙。
        bluetoothGatt.writeDescriptor(descriptor);
        return enabled;
    }

}
