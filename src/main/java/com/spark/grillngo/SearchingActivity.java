/*
 * Scans for BLE devices while showing the searching screen. onCreate checks BLE support and
 * location, starts the dot animation through initButtons, starts a scan and registers gattReceiver
 * for four GATT actions. setScanning makes everything depend on the fine-location permission. It
 * starts scans on a worker thread with StartScanTask and schedules stopScanTask 20000 ms later.
 * onPause stops a running scan and records this in resumeScan so onResume can restart it. The back
 * key is ignored, and btn_ll sends ORDER_FORGET, stops scanning and closes the screen.
 */
package com.spark.grillngo;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

//正在搜索蓝牙页及已连接页....
public class SearchingActivity extends ParentActivity {
	
	
	/**
	 * True from a setScanning(true) that got past the permission check until the next
	 * setScanning(false) that does the same; onPause copies it into resumeScan.
	 */
	boolean scanning;
	/**
	 * Set when a pause stopped a running scan, so the next onResume starts it again.
	 */
	boolean resumeScan;
	/**
	 * Set in checkBluetooth; onResume and setScanning(false) call methods on it.
	 */
	BluetoothAdapter bluetoothAdapter;
	
	/**
	 * Read from the SearchingActivity.ADDRESS_EXTRA extra; null when the launching intent has no
	 * such extra.
	 */
	String deviceAddress;
	String savedAddress;
	
	TextView searchingTv,connectedTv;
	
	SharedPreferences prefs;
	
	String TAG = SearchingActivity.class.getSimpleName();
	
	/**
	 * Kept in a field because stopLeScan only stops a scan that was registered with the same
	 * callback object.
	 */
	@SuppressLint("NewApi")
	BluetoothAdapter.LeScanCallback leScanCallback = new LeScanListener(this);
	
	/**
	 * Separate from ParentActivity.handler, so the scan timeout and the dot animation can be
	 * cancelled independently.
	 */
	private Handler scanHandler = new Handler(); 
	/**
	 * Posted 20000 ms after each scan start and removed when the scan stops. It runs on scanHandler,
	 * so stopAutoScroll does not cancel it.
	 */
	Runnable stopScanTask = new StopScanTask(this);  
	
	//监听蓝牙连接状态 广播接收器
	BroadcastReceiver gattReceiver = new GattServicesReceiver(this);
	
	
	/**
	 * Registered with gattReceiver in onCreate and in effect until onDestroy unregisters it.
	 */
	private IntentFilter createGattIntentFilter(){
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.spark.grillngo.service.ACTION_GATT_CONNECTED");
		intentFilter.addAction("com.spark.grillngo.service.ACTION_GATT_DISCONNECTED");
		intentFilter.addAction("com.spark.grillngo.service.ACTION_GATT_SERVICES_DISCOVERED");
		intentFilter.addAction("com.spark.grillngo.service.SEND_DATA_ACTION_GATT_AVAILABLE");
		
		return intentFilter;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_searching);
		
		prefs = getApplicationContext().getSharedPreferences("com.spark.grillngo.ConnectActivity.SHARE_PRE_STR", Context.MODE_PRIVATE);
		deviceAddress = getIntent().getStringExtra("SearchingActivity.ADDRESS_EXTRA");
		
		// checkBluetooth may call finish(), but finish only schedules the close, so the rest of
		// onCreate still runs.
		checkBluetooth();
		
		// The location check runs only on Android M and later, where BLE scan results require
		// location.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			//	      <!-- 适配 android M 蓝牙扫描需要GPS定位 -->
			if(!isLocationEnabled(this)){
				showEnableGpsDialog(this);
			}
		}
		
		// initButtons assigns the dots before it calls startAutoScroll, which starts nothing while
		// dot1 is null.
		initButtons();
		
		// Without the permission this requests it with code 79, and the scan then starts from
		// onRequestPermissionsResult.
		setScanning(true);
		
		//注册 广播
		registerReceiver(gattReceiver,createGattIntentFilter());
	}
	
	//蓝牙未开启时请求开启
	@Override
	protected void onResume() {
		super.onResume();

		// Request code 1 is matched in onActivityResult; returning early skips the scan restart
		// until Bluetooth is on and onResume runs again.
		if (!bluetoothAdapter.isEnabled()) {
			// 请求开启蓝牙，结果交给 onActivityResult 处理
			Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivityForResult(enableBtIntent, 1);
			return;
		}
		// Only a scan that onPause interrupted is restarted, and the flag is cleared first so the
		// restart happens only once.
		if (resumeScan) {
			resumeScan = false;
			setScanning(true);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Refusing to turn Bluetooth on closes this screen.
		if (requestCode == 1 && resultCode == RESULT_CANCELED) { //用户拒绝开启蓝牙
			finish();
			return;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View view) {
		// The parent handles menu_ib; this override adds only the btn_ll case.
		super.onClick(view);
		if (view.getId() == R.id.btn_ll) {
			sendBroadcast(new Intent("com.spark.grillngo.service.conn.ORDER_FORGET"));
			setScanning(false);
			finish();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// scanning is captured before setScanning(false) clears it; without this copy onResume
		// could not tell whether to restart.
		resumeScan = scanning;
		setScanning(false);
	}

	@Override
	public void onBackPressed() { // 返回键在正在搜索蓝牙...界面上不生效
		return;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopAutoScroll();
		
		// Matches the single registerReceiver call in onCreate.
		unregisterReceiver(gattReceiver);
	}
	
	//适配蓝牙动态权限授权
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissionsList, int[] grantResults) {
	    // 79 is the code setScanning uses. An empty result array is ignored, a grant restarts the
	    // scan and a denial only shows a toast.
	    if (requestCode == 79) {
	      if (grantResults.length <= 0) {
	        return;
	      }
	      if (grantResults[0] == PackageManager.PERMISSION_GRANTED) { //有GPS权限
	        setScanning(true);
	      } else {
	        Toast.makeText(this, R.string.scan_no_required_permission, Toast.LENGTH_SHORT).show();
	      }
	    }
	}
	
	@Override
	protected void initButtons() {
		super.initButtons();
		
		dot1 = findViewById(R.id.dot_1);
		dot2 = findViewById(R.id.dot_2);
		dot3 = findViewById(R.id.dot_3);
		searchingTv = findViewById(R.id.searching_tv);
		connectedTv = findViewById(R.id.connected_tv);
		
		findViewById(R.id.btn_ll).setOnClickListener(this);
		
		//初始化 没有找到设备...........tv显示 找到设备已连接...tv不显示
		searchingTv.setVisibility(View.VISIBLE);
		connectedTv.setVisibility(View.GONE);
		
		startAutoScroll();
	}

	protected void checkBluetooth() {
		if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) { // 设备不支持低功耗蓝牙
			Toast.makeText(this, R.string.ble_not_supported, Toast.LENGTH_SHORT).show();
			finish();
		}
		bluetoothAdapter = ((BluetoothManager)getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
		if (bluetoothAdapter == null) { // 不支持蓝牙
			Toast.makeText(this, R.string.error_bluetooth_not_supported, Toast.LENGTH_SHORT).show();
			finish();
		}
	}
	
	//开始或停止扫描设备
	@SuppressLint("NewApi")
	void setScanning(boolean enable) {
      //适配 android M 改变蓝牙扫描回调 onLeScan() 需要定位GPS
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			// When a rationale should be shown, only a toast appears and no request is made, so
			// scanning stays off.
			if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
				Toast.makeText(this, "拒绝授权", Toast.LENGTH_LONG).show();
			} else {
				requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 79);
			}
			// Returning here skips both branches below, so without the permission even
			// setScanning(false) leaves scanning, stopScanTask and the adapter as they were.
			return;
		}
		//开启扫描 或停止扫描
		if (enable){
			// The timeout is posted before the worker thread starts, so stopScanTask fires 20000
			// ms after this call no matter how long the thread takes to begin.
			scanHandler.postDelayed(stopScanTask, 20000);
			scanning = true;
			new Thread(new StartScanTask(this)).start();
			Log.i(TAG, "mLeScanCallback:" + leScanCallback.toString());
			return;
		} else {
			scanning = false;
			scanHandler.removeCallbacks(stopScanTask);
			bluetoothAdapter.stopLeScan(leScanCallback);
		}
	}
	
	//判断是否打开GPS功能
	public final boolean isLocationEnabled(Context context) {
	boolean gpsEnabled = false;
	boolean networkEnabled = false;
	LocationManager locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
	gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	// Either provider is enough: GPS off with network location on still returns true.
	return gpsEnabled || networkEnabled;
  }
  
  //提示打开位置信息
  public static void showEnableGpsDialog(final Activity activity) {
    Resources resources = activity.getResources();
    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity);
    String title = resources.getString(R.string.scan_dialog_open_gps);
    String msg = resources.getString(R.string.scan_dialog_msg);
    builder.setTitle(title);
    // OK hands control to LocationSettingsListener with the activity; cancel goes to
    // CancelDialogListener.
    builder.setMessage(msg).setPositiveButton("OK", new LocationSettingsListener(activity))
        .setNegativeButton(resources.getString(R.string.cancel), new CancelDialogListener());
    android.app.AlertDialog dialog = builder.create();
    dialog.show();
  }
	
}
