/*
 * Lets the user find and bind a cooker over Bluetooth LE. onCreate loads the saved address, binds
 * views, checks location services and the device-name filter, starts a scan and registers a
 * receiver for GATT broadcasts. Scans go through setScanning, which first secures fine-location
 * permission, then scans on a worker thread and posts a 20-second stop. Tapping a listed device
 * broadcasts a connect order and shows a blocking spinner; unbind broadcasts a forget order and
 * clears the saved address. onResume shows the link state, starts the connection service if needed
 * and asks for Bluetooth.
 */
package com.spark.grillngo.scan;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.spark.grillngo.R;
import com.spark.grillngo.device.ServiceUtil;
import com.spark.grillngo.service.ControlConnService2;
import com.spark.grillngo.service.HrServiceBt004_new;

import java.util.ArrayList;

/**
 * 扫描设备页面
 */
public class ScanDeviceActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {
    static final String TAG = "ScanDeviceActivity";
    LinearLayout connectedLayout;
    TextView nge77Text;
    TextView statusText;
    private ListView deviceList;
    Button actionButton;
    DeviceListAdapter adapter;
    BluetoothAdapter bluetoothAdapter;
    /**
     * True while a scan is running; onClick reads it to decide whether the action button starts or
     * stops scanning.
     */
    boolean scanning;
    /**
     * Rationale view for the location permission. setScanning hides it whenever it gets past the
     * permission check.
     */
    View permissionRationale;
    ArrayList<BluetoothDevice> devices;
    /**
     * Device last tapped in the list, whose address goes into the connect order.
     */
    DeviceItem bleDevice;
    SharedPreferences prefs;
    /**
     * Address of the bound device, loaded in onCreate and cleared by unbind. onResume uses it to
     * show the bound-but-not-connected state.
     */
    String savedAddress;
    /**
     * This indicates whether is connecting to some GATT server.
     */
    boolean connecting;
    ProgressDialog progressDialog;

    /**
     * 开启扫描的过滤器
     */
    ArrayList<String> nameFilter = new ArrayList<>();

    //Scan callback
    @SuppressLint("NewApi")
    BluetoothAdapter.LeScanCallback leScanCallback = new ScanCallback(this);

    /**
     * Posted by setScanning 20 seconds after each scan start. onClick removes it before toggling,
     * so an older timeout cannot cut a new scan short.
     */
    Runnable stopScanRunnable = new StopScanTask(this);
    /**
     * Created with the activity, so it posts to the main thread's looper.
     */
    private Handler handler = new Handler();
    /**
     * Registered in onCreate for four GATT actions and unregistered in onDestroy; the two calls
     * must stay paired.
     */
    BroadcastReceiver receiver = new GattServicesReceiver(this);

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the Bluetooth enable request from onResume, and refusing it closes the
        // screen. Other codes, such as 32 from the location settings, go to super.
        if (requestCode == 1) {
            if (resultCode == RESULT_CANCELED) {
                finish();
                return;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        Log.e(TAG, "onBackPressed()");
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_cancel_bt:
                handler.removeCallbacks(stopScanRunnable);
                if (scanning) {
                    setScanning(false);
                } else {
                    setScanning(true);
                }
                break;
            case R.id.unbind_bt:
                forgetDevice();

                // The static connection state is reset so onResume no longer shows the connected
                // colors.
                HrServiceBt004_new.connectionState = 0;
                connectedLayout.setVisibility(View.GONE);
                savedAddress = null;
                // putString with null removes the key, so the next onCreate reads a null address.
                prefs.edit().putString("ConnectedActivity.PREF_ADDRESS", savedAddress).apply();
                break;
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scan_view);
        connecting = false;
        prefs = getApplicationContext().getSharedPreferences("com.spark.grillngo.ConnectActivity.SHARE_PRE_STR", Context.MODE_PRIVATE);
        // An absent key gives null, which onResume treats as no bound device.
        savedAddress = prefs.getString("ConnectedActivity.PREF_ADDRESS", null);
        bindViews();
        /*
         * 定位服务未开启时，提示打开 GPS
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On Android 6.0 and later, BLE scans need location services on, so the user is
            // prompted when neither GPS nor network location is enabled.
            if (!isLocationEnabled(this)) {
                showGpsDialog(this);
            }
        }
        /* 读取设备名过滤器 */
        nameFilter = getIntent()
                .getStringArrayListExtra("ScanDeviceActivity.NAME_FILTER");

        // A missing or empty filter falls back to the single name NGE77.
        if (nameFilter == null || nameFilter.size() == 0) {
            nameFilter = new ArrayList<>();
            nameFilter.add("NGE77");
        }

        // 设备列表
        devices = new ArrayList<BluetoothDevice>();
        adapter = new DeviceListAdapter(this);
        deviceList.setAdapter(adapter);
        // 开始扫描
        setScanning(true);
        Log.i(TAG, "onCreate()");
        registerReceiver(receiver, createIntentFilter());
    }

    /**
     * 使用IntentFilter()方法为接收器指定动作，使之仅接收同动作的Intent广播
     */
    private IntentFilter createIntentFilter() {
        // Only these four actions reach the receiver; any other broadcast is filtered out before
        // onReceive.
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.spark.grillngo.service.ACTION_GATT_CONNECTED");
        intentFilter.addAction("com.spark.grillngo.service.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("com.spark.grillngo.service.ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("com.spark.grillngo.service.SEND_DATA_ACTION_GATT_AVAILABLE");
        return intentFilter;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        {
            // connecting is not cleared here. The spinner is non-cancelable, so it stays up until
            // dismissProgress runs.
            connecting = true;
            bleDevice = adapter.getDevice(position);
            showProgress("");

            // This uses the same action and address extra as the automatic connect in
            // DeviceFoundTask.
            Intent intent = new Intent("com.spark.grillngo.ORDER_CONNECT");
            intent.putExtra("com.spark.grillngo.DEVICE_ADDRESS", bleDevice.getAddress());
            sendBroadcast(intent);
            Log.e(TAG, "onItemClick device  name:" + bleDevice.getName());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen stops the scan and empties the list. onResume does not restart
        // scanning, so the user starts it again with the action button.
        setScanning(false);
        adapter.clear();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // 34 is the request code used by setScanning. A grant restarts the scan, a denial
            // shows the rationale view and a toast, and an empty result does nothing.
            case 34:
                if (grantResults.length <= 0) {
                    // If user interaction was interrupted, the permission request is cancelled and you
                    // receive empty arrays.
                } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setScanning(true);
                } else {
                    permissionRationale.setVisibility(View.VISIBLE);
                    Toast.makeText(this, R.string.scan_no_required_permission, Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        /* 显示是否连接上设备 */
        if (HrServiceBt004_new.connectionState == 2) {
            // Connection state 2 shows the row in the primary color. Otherwise a saved address
            // shows it in the accent color, and with neither the row is hidden.
            connectedLayout.setVisibility(View.VISIBLE);
            nge77Text.setTextColor(getResources().getColor(R.color.colorPrimary));
            statusText.setTextColor(getResources().getColor(R.color.colorPrimary));
        } else if (savedAddress != null) {
            connectedLayout.setVisibility(View.VISIBLE);
            nge77Text.setTextColor(getResources().getColor(R.color.colorAccent));
            statusText.setTextColor(getResources().getColor(R.color.colorAccent));
        } else {
            connectedLayout.setVisibility(View.GONE);
        }

        // The connection service is started only when no running service's class name contains its
        // name.
        if(!ServiceUtil.isServiceRunning(this, ControlConnService2.class.getName())){
            Intent orderService = new Intent(this, ControlConnService2.class);
            startService(orderService);
        }

        // Ensures Bluetooth is enabled on the device
        if (!bluetoothAdapter.isEnabled()) {
            // With Bluetooth off, the user is asked to enable it under request code 1, which
            // onActivityResult answers.
            Intent enableBluetoothIntent = new Intent(
                    BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBluetoothIntent,
                    1);
        }
    }

    /**
     * Bind the views
     */
    private void bindViews() {
        connectedLayout = findViewById(R.id.connected_ll);
        nge77Text = findViewById(R.id.nge77_tv);
        statusText = findViewById(R.id.status_tv);
        deviceList = findViewById(R.id.scan_lv);
        deviceList.setOnItemClickListener(this);
        actionButton = findViewById(R.id.action_cancel_bt);
        actionButton.setOnClickListener(this);
        permissionRationale = findViewById(R.id.permission_rationale);
        findViewById(R.id.unbind_bt).setOnClickListener(this);
        // Without BLE support the screen closes. finish() only schedules that, so the rest of
        // bindViews and onCreate still runs.
        if (!getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_BLUETOOTH_LE)) {
            Toast.makeText(this, R.string.ble_not_supported, Toast.LENGTH_SHORT).show();
            finish();
        }
        // Initializes a Bluetooth adapter.
        final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        // getAdapter() returns null on hardware without Bluetooth.
        bluetoothAdapter = bluetoothManager.getAdapter();
        // Checks if Bluetooth is supported on the device.
        if (bluetoothAdapter == null) {
            Toast.makeText(this, R.string.error_bluetooth_not_supported, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
    }

    private void forgetDevice() {
        com.spark.grillngo.log.MyLog.logError(TAG, "关闭服务，断开蓝牙！！！");
        Intent intent = new Intent("com.spark.grillngo.service.conn.ORDER_FORGET");
        sendBroadcast(intent);
    }

    public void dismissProgress() {
        // Does nothing when no dialog was made or it is already hidden.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }
    }

    @SuppressLint("NewApi")
    private void setScanning(boolean enable) {
        /**
         * 动态请求权限， GPS, 查看是已经获得权限
         */
        int locationPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        // Scanning needs fine location. Without it, a start asks for permission and returns, and
        // onRequestPermissionsResult restarts the scan.
        if (enable && locationPermission != PackageManager.PERMISSION_GRANTED) {
            // After an earlier denial, the first start only reveals the rationale view and
            // returns. With the view already visible, the next start goes on to request the
            // permission.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)
                    && permissionRationale.getVisibility() == View.GONE) {
                permissionRationale.setVisibility(View.VISIBLE);
                return;
            }
            /**
             * 否则请求开启GPS权限
             */
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 34);
            return;
        }
        // Reached with the permission granted, or when stopping, so the rationale is hidden.
        if (permissionRationale != null)
            permissionRationale.setVisibility(View.GONE);

        if (enable) {
            actionButton.setText(getResources().getString(R.string.stop));
            // 20秒后停止扫描
            handler.postDelayed(stopScanRunnable, 20000L);
            scanning = true;
            // The flag is set first, then the scan starts on a new thread via StartScanTask, off
            // the UI thread.
            new Thread(new StartScanTask(this)).start();
            Log.i(TAG, "mLeScanCallback:" + leScanCallback.toString());
        } else {
            actionButton.setText(getResources().getString(R.string.scan));
            scanning = false;
            // Stopping here does not remove the pending 20-second stop runnable; only onClick
            // removes it.
            bluetoothAdapter.stopLeScan(leScanCallback);
        }
    }

    final boolean matchesFilter(ArrayList<String> nameFilter, String deviceName) {
        // Compare the name of the scanned device to each name filter
        for (int i = 0; i < nameFilter.size(); i++) {
            // Substring match: a device named NGE77-01 passes the filter NGE77. deviceName must
            // not be null, and an empty filter list matches nothing.
            if (deviceName.contains(nameFilter.get(i))) return true;
        }
        // No filter was a match
        return false;
    }

    public final boolean isLocationEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gpsIsOpen = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean networkIsOpen = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // Either the GPS or the network provider being on counts as enabled.
        return gpsIsOpen || networkIsOpen;
    }

    public static void showGpsDialog(final Activity activity) {
        final Resources resources = activity.getResources();
        // Works for any activity passed in. OK goes to LocationSettingsClickListener and the
        // negative button to CancelClickListener.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        final String title = resources.getString(R.string.scan_dialog_open_gps);
        final String msg = resources.getString(R.string.scan_dialog_msg);
        builder.setTitle(title);
        builder.setMessage(msg)
                .setPositiveButton("OK", new LocationSettingsClickListener(activity))
                .setNegativeButton(resources.getString(R.string.cancel), new CancelClickListener());
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }


    public void showProgress(String mess) {
        // One dialog is reused: the first call creates it, and later calls cancel a showing one
        // before showing it again as a non-cancelable spinner.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        } else {
            dismissProgress();
        }
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }
}
