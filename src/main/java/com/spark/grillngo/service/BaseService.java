/*
 * Adds the probe protocol on top of the connection service. Commands are integer lists whose first
 * element is a header, built by buildCommand; sendCommand, sendCommandTimed and sendOadCommand
 * narrow them to bytes, write them to the probe's write or OAD characteristic with blocking
 * retries, and can schedule a ResendCommandTask that keeps resending until onReply cancels it.
 * Incoming values reach onDataReady through writeCharacteristic, which cancels the resend, wakes
 * threads waiting on lock, and decodes a temperature that onTempReading turns into shared cook
 * state and a one-shot alarm. The service also keeps its order receiver registered for its
 * lifetime and maps the numeric UUID and action indexes to strings.
 */
package com.spark.grillngo.service;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;

import com.spark.grillngo.MyReceiver;
import com.spark.grillngo.device.CookerStateManager;
import com.spark.grillngo.log.MyLog;

import java.util.ArrayList;
import java.util.UUID;

/**
 * 描述: 封装最基本的操作
 */
public abstract class BaseService extends BaseConnService implements DataCallback {

    public static final String TAG = "BaseService";


    //数据头
    public final int resetTimeHeader = 0x31;
    public final int sendDataHeader = 0x41;
    public final int requestHeader = 0x43;

    /**
     * The OAD headers frame commands for the OAD characteristic; setOadMode sends oadStartHeader
     * alone.
     */
    public final int oadBlockHeader = 0x70;
    public final int oadStartHeader = 0x71;
    public final int oadEndHeader = 0x72;
    public final int oadRequestHeader = 0x73;
    public final int oadResponseHeader = 0x74;
    public final int oadStatusHeader = 0x75;
    public final int oadImageHeader =  0x76;


    /**
     * onReply calls notifyAll on this object.
     */
    public final Object lock = new Object();
    /**
     * The single scheduled resend; each send with resend replaces it, and onReply removes it.
     */
    protected Runnable pendingTask;
    /**
     * Bound to the looper of the thread that constructs the service; resends and temperature
     * readings are both posted to it.
     */
    protected Handler timeoutHandler = new Handler();
    /**
     * Resend delay in milliseconds for sendCommand and sendOadCommand; sendCommandTimed takes its
     * own.
     */
    private final int timeoutMillis = 3000;

    /**
     * The probe's GATT UUIDs, indexed by getUuid: 32 service, 33 write, 34 notify, 35 OAD service,
     * 36 OAD characteristic.
     */
    private static final String[] UUIDS = {
            "a7f10001-3c2e-4d9b-8e15-6b0f2c9d4e71",
            "a7f10002-3c2e-4d9b-8e15-6b0f2c9d4e71",
            "a7f10003-3c2e-4d9b-8e15-6b0f2c9d4e71",
            "a7f10010-3c2e-4d9b-8e15-6b0f2c9d4e71",
            "a7f10011-3c2e-4d9b-8e15-6b0f2c9d4e71"};
    /**
     * The actions the screens listen for, indexed by resolveString: 17 disconnected, 18 services
     * discovered, 19 data.
     */
    private static final String[] ACTIONS = {
            "com.spark.grillngo.service.ACTION_GATT_DISCONNECTED",
            "com.spark.grillngo.service.ACTION_GATT_SERVICES_DISCOVERED",
            "com.spark.grillngo.service.SEND_DATA_ACTION_GATT_AVAILABLE"};

    /**
     * A plain android.os.Binder, handed to clients by onBind through getBinder.
     */
    private final Binder binder = new Binder();
    /**
     * The service's own order receiver, registered for the order actions while the service lives.
     */
    BroadcastReceiver receiver;
    /**
     * Latest probe temperature in degrees C, and the one the estimate last used (-100: none yet).
     */
    int currentTempC;
    int preTempC = -100;
    /**
     * Seconds left to the target, as the estimate task last computed it.
     */
    int estiTime;
    /**
     * Set once the alarm went off for a reading at or above the target; a lower reading clears it.
     */
    private boolean alarmSent;

    /**
     * Writes one command to the write characteristic (index 33) of the probe service (index 32); a
     * missing service triggers restart, while a missing GATT or characteristic just logs and
     * returns.
     */
    public void sendCommand(final String tag, final ArrayList<Integer> data, final boolean willResend) {
        if (this.bluetoothGatt == null) {
            MyLog.logError(tag, "mBluetoothGatt is null");
            return;
        }
        BluetoothGattService mBluetoothGattService = bluetoothGatt.getService(getUuid(32));
        if (mBluetoothGattService == null) {
            MyLog.logError(tag, "SERVICE is null");
            this.restart();
            return;
        }
        BluetoothGattCharacteristic mBluetoothGattCharacteristic = mBluetoothGattService.getCharacteristic(getUuid(33));
        if (mBluetoothGattCharacteristic == null) {
            MyLog.logError(tag, "SRS_Characteristic_WRITE is null");
            return;
        }
        int count = data.size();
        //设置要发送的数据
        StringBuffer log = new StringBuffer();
        final byte[] payload = new byte[count];
        for (int i = 0; i < count; i++) {
            // Each value is narrowed to its low byte, e.g. 0x41 stays 0x41 and 200 is sent as
            // 0xC8.
            payload[i] = (byte) data.get(i).intValue();
            log.append(" 0x" + Integer.toHexString(data.get(i).intValue()) + ",");
        }
        log.append(" (size:" + count + "),(" + describeCommand(data) + ")");
        mBluetoothGattCharacteristic.setValue(payload);
        boolean status = false;
        if (bluetoothGatt != null) {
            status = bluetoothGatt.writeCharacteristic(mBluetoothGattCharacteristic);
        }
        MyLog.logError(tag, "send data:" + log.toString() + " successful?" + status);
        // the command failed to sent, try it again.
        int reTryCount = 0;
        while (!status) {
            reTryCount++;
            if (reTryCount == 6) {
                return;
            }
            this.sleepMillis(300);
            if (this.bluetoothGatt == null) {
                return;
            }
            status = this.bluetoothGatt.writeCharacteristic(mBluetoothGattCharacteristic);
            MyLog.logError(tag, "send data:" + log.toString() + " successful?" + status);
        }
        if (!willResend)
            return;
        // An earlier resend is dropped, so onReply cancels the only one left.
        timeoutHandler.removeCallbacks(pendingTask);
        // The resend fires after 3000 ms unless onReply removes it first; when it fires it goes
        // through sendCommandTimed, which schedules the next one, so resends repeat every 3000 ms
        // until a reply arrives or a write fails.
        this.pendingTask = new ResendCommandTask(data, timeoutMillis, tag);
        timeoutHandler.postDelayed(pendingTask, timeoutMillis);
    }

    /**
     * Same as sendCommand but against the OAD service (index 35) and characteristic (index 36),
     * with the default write type set so the write expects a response.
     */
    public void sendOadCommand(final String tag, final ArrayList<Integer> data, final boolean willResend) {
        MyLog.logError(tag,"设置设备准备进入 OAD 模式！！！");
        if (this.bluetoothGatt == null) {
            MyLog.logError(tag, "mBluetoothGatt is null");
            return;
        }
        BluetoothGattService mBluetoothGattService = bluetoothGatt.getService(getUuid(35));
        if (mBluetoothGattService == null) {
            MyLog.logError(tag, "SERVICE is null");
            this.restart();
            return;
        }
        BluetoothGattCharacteristic mBluetoothGattCharacteristic = mBluetoothGattService.getCharacteristic(getUuid(36));
        if (mBluetoothGattCharacteristic == null) {
            MyLog.logError(tag, "SRS_Characteristic_WRITE is null");
            return;
        }
        int count = data.size();
        //设置要发送的数据
        StringBuffer log = new StringBuffer();
        final byte[] payload = new byte[count];
        for (int i = 0; i < count; i++) {
            payload[i] = (byte) data.get(i).intValue();
            log.append(" 0x" + Integer.toHexString(data.get(i).intValue()) + ",");
        }
        log.append("(size:" + count + "),(" + this.describeCommand(data) + ")");
        mBluetoothGattCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        mBluetoothGattCharacteristic.setValue(payload);
        boolean status = false;
        if (bluetoothGatt != null) {
            status = bluetoothGatt.writeCharacteristic(mBluetoothGattCharacteristic);
        }
        MyLog.logError(tag,"设置设备进入 OAD 模式 send data:" + log.toString() + " successful?" + status);
        // the command failed to sent, try it again.
        int reTryCount = 0;
        while (!status) {
            reTryCount++;
            if (reTryCount == 3) {
                return;
            }
            this.sleepMillis(150);
            if (this.bluetoothGatt == null) {
                return;
            }
            status = this.bluetoothGatt.writeCharacteristic(mBluetoothGattCharacteristic);
            MyLog.logInfo(tag,"设置设备进入 OAD 模式 send data:" + log.toString() + " successful?" + status);
        }
        if (!willResend)
            return;
        timeoutHandler.removeCallbacks(pendingTask);
        // The anonymous subclass overrides run so the resend goes back through sendOadCommand to
        // the OAD characteristic, rescheduling itself every 3000 ms until onReply.
        this.pendingTask = new ResendCommandTask(data, timeoutMillis, tag) {
            @Override
            public void run() {
                sendOadCommand(logTag, command, true);
            }
        };
        timeoutHandler.postDelayed(pendingTask, timeoutMillis);
    }

    // 异步任务，如果时间到了没有回应，再发一次命令。
    class ResendCommandTask implements Runnable {
        ArrayList<Integer> command;
        private int timeoutMs;
        String logTag;
        public ResendCommandTask(final ArrayList<Integer> command, final int timeoutMs, final String logTag) {
            this.command = command;
            this.timeoutMs = timeoutMs;
            this.logTag = logTag;
        }

        @Override
        public void run() {
            if (command != null) {
                // Resends go through sendCommandTimed to getUuid(32)/getUuid(33) and log under
                // TAG; sendOadCommand schedules its own, to the OAD characteristic.
                BaseService.this.sendCommandTimed(TAG, command,true,this.timeoutMs);
            }
        }
    }

    // 延时多少
    public void sleepMillis(final int millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }


    // 描述命令：第一个元素是header，第二个是命令
    public String describeCommand(final ArrayList<Integer> data) {
        // Null, empty and one-element lists all return the same placeholder text.
        if (data == null || data.size() < 2) {
            return "size is 1 ! ";
        }
        final int header = data.get(0);
        final int command = data.get(1);
        String name = headerName(command);
        String operationName = "unKnown";
        // The case labels compile because the header fields are constant; e.g. [0x41, 5] gives
        // "SEND_DATA_REQUEST_HEADER   unKnown", [0x31, 0] gives "SEND_RESET_TIME_HEADER", and any
        // other header gives "unKnown".
        switch (header) {
            case resetTimeHeader:
                operationName = "SEND_RESET_TIME_HEADER";
                break;
            case sendDataHeader:
                operationName = "SEND_DATA_REQUEST_HEADER" + "   " + name;
                break;
        }
        return operationName;
    }

    /**
     * Returns "unKnown" for every input, so the name appended for a data command never varies.
     */
    private String headerName(int header) {
        String name = "unKnown";
        return name;
    }

    // 取消待重发的命令并唤醒等待的线程。
    public void onReply() {
        // Removing the resend before notifying means a reply stops the resend cycle even when no
        // thread is waiting on lock.
        if (pendingTask != null) {
            timeoutHandler.removeCallbacks(pendingTask);
        }
        synchronized (this.lock) {
            MyLog.logVerbose(TAG, "onReply()");
            this.lock.notifyAll();
        }
    }

    /**
     * Like sendCommand but with a caller-chosen resend delay, two retries 150 ms apart, and a
     * resend that calls this method again, which is how ResendCommandTask keeps the cycle going.
     */
    public void sendCommandTimed(String tag,ArrayList<Integer> data, final boolean willResend, final int timeoutMs) {
        if (this.bluetoothGatt == null) {
            MyLog.logError(tag, "mBluetoothGatt is null");
            return;
        }
        BluetoothGattService mBluetoothGattService = bluetoothGatt.getService(getUuid(32));
        if (mBluetoothGattService == null) {
            MyLog.logError(tag, "SERVICE is null");
            this.restart();
            return;
        }
        BluetoothGattCharacteristic mBluetoothGattCharacteristic = mBluetoothGattService.getCharacteristic(getUuid(33));
        if (mBluetoothGattCharacteristic == null) {
            MyLog.logError(tag, "SRS_Characteristic_WRITE is null");
            return;
        }
        int count = data.size();
        //设置要发送的数据
        StringBuffer log = new StringBuffer();
        final byte[] payload = new byte[count];
        for (int i = 0; i < count; i++) {
            payload[i] = (byte) data.get(i).intValue();
            log.append(" 0x" + Integer.toHexString(data.get(i).intValue()) + ",");
        }
        log.append("(size:" + count + "),(" + this.describeCommand(data) + ")");
        mBluetoothGattCharacteristic.setValue(payload);
        boolean status = false;
        if (bluetoothGatt != null) {
            status = bluetoothGatt.writeCharacteristic(mBluetoothGattCharacteristic);
        }
        MyLog.logError(tag, "send data:" + log.toString() + " successful?" + status);
        // the command failed to sent, try it again.
        int reTryCount = 0;
        while (!status) {
            reTryCount++;
            if (reTryCount == 3) {
                return;
            }
            this.sleepMillis(150);
            if (this.bluetoothGatt == null) {
                return;
            }
            status = this.bluetoothGatt.writeCharacteristic(mBluetoothGattCharacteristic);
            MyLog.logError(tag, "send data:" + log.toString() + " successful?" + status);
        }
        if (!willResend)
            return;
        timeoutHandler.removeCallbacks(pendingTask);
        this.pendingTask = new ResendCommandTask(data, timeoutMs, tag);
        timeoutHandler.postDelayed(pendingTask, timeoutMs);
    }

    @Override
    public void writeCharacteristic(ArrayList<Integer> data, BluetoothGattCharacteristic characteristic, String action) {
        // Nothing is written to the device. The received data is passed on to onDataReady.
        onDataReady(data);
    }

    /**
     * Sends the cook settings: the sendDataHeader, then the data.
     */
    public void sendData(final String tag, final ArrayList<Integer> data, final boolean willResend) {
        // e.g. data [1, 2] is sent as [0x41, 1, 2], with sendCommand's retries and its 3000 ms
        // resend when willResend is set.
        ArrayList<Integer> command = buildCommand(sendDataHeader);
        command.addAll(data);
        sendCommand(tag, command, willResend);
    }

    public void setOadMode() {
        // Sends the one-element frame [0x71] to the OAD characteristic with no resend.
        sendOadCommand(getServiceName(), buildCommand(oadStartHeader), false);
    }

    /**
     * A notification is the probe's reply, so a pending resend is cancelled. Its first 16-bit
     * value, high byte first, is the probe temperature when it lies in 0..350 degrees C.
     */
    @Override
    public void onDataReady(ArrayList<Integer> data) {
        onReply();
        // Fewer than two values carry no temperature, but the resend was still cancelled above.
        if (data.size() < 2) {
            return;
        }
        // From unsigned bytes, [0x01, 0x2C] gives 300 and is accepted, while [0x01, 0x70] gives
        // 368 and is dropped.
        int value = (data.get(0) << 8) | data.get(1);
        if (value <= 350) {
            // The reading is handed to timeoutHandler's looper instead of being handled on the
            // thread that delivered the value.
            timeoutHandler.post(new TempReadingTask(this, value));
        }
    }

    /**
     * Runs on the main thread for each reading.
     */
    void onTempReading(int temp) {
        currentTempC = temp;
        // preTempC takes the first reading only; later readings leave it alone here.
        if (preTempC == -100) {
            preTempC = temp;
        }
        CookerStateManager manager = CookerStateManager.getInstance();
        manager.updateTemp(currentTempC, estiTime);
        int target = manager.getTargetTemp();
        // With target 60, readings 58, 61, 62, 59, 61 send the alarm on the first 61 and on the
        // last 61 only; a target of 0 or less never alarms and keeps the flag cleared.
        if (target > 0 && currentTempC >= target) {
            if (!alarmSent) {
                alarmSent = true;
                // The alarm is an explicit broadcast addressed to the MyReceiver class.
                sendBroadcast(new Intent("com.spark.grillngo.action.temp_alarm").setClass(this, MyReceiver.class));
            }
        } else {
            alarmSent = false;
        }
    }

    @Override
    public void onCreate() {
        // super.onCreate runs first so preferences and the adapter are set up before the receiver
        // can deliver orders.
        super.onCreate();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.spark.grillngo.service.conn.ORDER_DISCONNECT");
        filter.addAction("com.spark.grillngo.service.conn.ORDER_FORGET");
        filter.addAction("com.spark.grillngo.service.conn.SET_OAD_MODE");
        filter.addAction("com.spark.grillngo.service.conn.SET_DATA");
        // From API 33 the receiver is marked not exported so only this app can reach it; before
        // that, senders must hold ControlConnService2.ORDER_PERMISSION.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter, ControlConnService2.ORDER_PERMISSION, null);
        }
    }

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy so no order arrives while the GATT is being
        // disconnected and closed.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public String getServiceName() {
        // The runtime subclass's simple name, which also prefixes the base class's log tags.
        return getClass().getSimpleName();
    }

    @Override
    public Binder getBinder() {
        return binder;
    }

    @Override
    public UUID getUuid(int typeIdx) {
        // Index 32 maps to the first entry and 36 to the last; anything outside 32..36 throws
        // ArrayIndexOutOfBoundsException.
        return UUID.fromString(UUIDS[typeIdx - 32]);
    }

    @Override
    public String resolveString(int resourceId) {
        // 17 maps to the disconnected action and 19 to the data action; anything outside 17..19
        // throws ArrayIndexOutOfBoundsException.
        return ACTIONS[resourceId - 17];
    }

    /**
     * e.g. buildCommand(0x71) gives [0x71] and buildCommand(0x41, 1, 2) gives [0x41, 1, 2]; each
     * call makes a new list, so callers may append to it.
     */
    public ArrayList<Integer> buildCommand(int header,int... data) {
        ArrayList<Integer> command = new ArrayList<>();
        command.add(header);
        for(int element : data) {
            command.add(element);
        }
        return command;
    }

}
