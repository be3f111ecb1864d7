/*
 * Settings menu with entries for devices and about, plus back routing. The static flags
 * isForeground and wasConnected are reset on create and on destroy. wasConnected becomes true when
 * ScanDeviceActivity returns result 2070 for request 981, which also broadcasts
 * FINISH_ACTIVITY_ACTION. Back and the menu button both call routeToDevice, which chooses the next
 * screen from wasConnected, HrServiceBt004_new.connectionState and ConnectActivity.paused.
 */
package com.spark.grillngo;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.spark.grillngo.scan.ScanDeviceActivity;
import com.spark.grillngo.service.HrServiceBt004_new;

public class SettingActivity extends AppCompatActivity implements View.OnClickListener {
	
	private String TAG = SettingActivity.class.getSimpleName();
	
	int REQUEST_SCAN = 981;
	
	public static boolean isForeground;//设置界面是否在前台
	public static boolean wasConnected;//设备之间：是否在扫描页连接过设备
	
	private void initViews(){
		findViewById(R.id.menu_ib).setOnClickListener(this);
		findViewById(R.id.devices_ll).setOnClickListener(this);
		findViewById(R.id.about_ll).setOnClickListener(this);
	}
	
	/**
	 * Example: wasConnected with state 2 starts ConnectedActivity and then finishes; any other
	 * state with ConnectActivity not paused starts ConnectActivity and then finishes; a paused
	 * ConnectActivity alone just finishes.
	 */
	private void routeToDevice() {
		//如果本次连接过
		if(wasConnected){
			//是否连接成功,连接成功在已连接界面..
			if(HrServiceBt004_new.connectionState == 2){
				startActivity(new Intent(this, ConnectedActivity.class));
			}
		}
		
		//保持当前状态
		if (HrServiceBt004_new.connectionState == 2  || ConnectActivity.paused) {
			finish();
		} else {
			//再次进入连接界面
			startActivity(new Intent(this, ConnectActivity.class));
			finish();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {
		super.onActivityResult(requestCode, resultCode, resultData);
		
		if ((requestCode == REQUEST_SCAN) && (resultCode ==  2070)) {
			// A missing extra defaults to true, and the value is only logged.
			boolean isConnected = resultData.getBooleanExtra("ScanDeviceActivity.DEVICE_CONNECT_STATUS", true);
			Log.e(TAG, "连接状态：" + isConnected);
			//通知其他界面结束
			sendBroadcast(new Intent("com.spark.grillngo.FINISH_ACTIVITY_ACTION"));
			//本次已连接过设备
			wasConnected = true;
		}
	}
	
	@Override
	public void onBackPressed() {
	    routeToDevice();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.menu_ib:
				routeToDevice();
				break;
			case R.id.devices_ll:
				startActivityForResult(new Intent(this, ScanDeviceActivity.class), REQUEST_SCAN);
				break;
			case R.id.about_ll://关于界面
				startActivity(new Intent(this, AboutActivity.class));
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		
		isForeground = false;
		wasConnected = false;
		
		initViews();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		isForeground = false;
		wasConnected = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// isForeground is not cleared in onPause, so it stays true until onCreate or onDestroy
		// resets it.
		isForeground = true;
	}
}
