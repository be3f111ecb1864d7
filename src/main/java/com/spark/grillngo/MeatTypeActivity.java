/*
 * Meat-type picker tied to the shared CookerStateManager. Each choice is written to the device and
 * opens CookTableActivity, or GrillnGoDataActivity when the device then reports type -1 or 0. The
 * intent carries the chosen type and whether it differed from the device's previous type. The next
 * button repeats the device's current type and is hidden while that type is -1. The inherited
 * receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.spark.grillngo;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;

import com.spark.grillngo.device.CookerStateManager;

public class MeatTypeActivity extends ConnectedParentActivit implements View.OnClickListener{
	
	private String TAG = MeatTypeActivity.class.getSimpleName();
	
	private ImageButton nextPageButton;
	
	CookerStateManager device;
	int selectedMeatType;
	
	//所选肉类是否与设备当前肉类不同
	private boolean meatTypeChanged;
	
	private void initViews(){
		nextPageButton = findViewById(R.id.next_page_ib);
		nextPageButton.setOnClickListener(this);
		findViewById(R.id.menu_ib).setOnClickListener(this);
		findViewById(R.id.veal_ll).setOnClickListener(this);
		findViewById(R.id.beef_ll).setOnClickListener(this);
		findViewById(R.id.chicken_ll).setOnClickListener(this);
		findViewById(R.id.pork_ll).setOnClickListener(this);
		findViewById(R.id.sheep_ll).setOnClickListener(this);
		findViewById(R.id.custom_ll).setOnClickListener(this);
	}
	
	public void selectMeatType(int meatType){
		selectedMeatType = meatType;
		// The comparison happens before setMeatType overwrites the device value: for example, with
		// the device on 2, tapping chicken (3) sets the flag to true.
		if (selectedMeatType != device.getMeatType())  meatTypeChanged = true;
		
		
		device.setMeatType(meatType);
		Intent intent = null;
		//自定义时直接跳转
		 if (device.getMeatType() == -1 || device.getMeatType() == 0) {
			// 跳转到device界面
			intent = new Intent(this, GrillnGoDataActivity.class);
		} else {
			intent = new Intent(this, CookTableActivity.class);
		}
		intent.putExtra("com.spark.grillngo.MEATTYPE_EXTRA", this.selectedMeatType);
		intent.putExtra("com.spark.grillngo.CHANGE_EXTRA", meatTypeChanged);
		startActivity(intent);
		// The flag is cleared after the launch so that each call starts from false; otherwise one
		// change would be reported on every later intent.
		meatTypeChanged = false;
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.menu_ib://菜单按钮
				startActivity(new Intent(this, SettingActivity.class));
				break;
			case R.id.next_page_ib:
				selectMeatType(device.getMeatType());
				break;
			case R.id.beef_ll:
				selectMeatType(2);
				break;
			case R.id.custom_ll:
				selectMeatType(0);
				break;
			case R.id.chicken_ll:
				selectMeatType(3);
				break;
			case R.id.pork_ll:
				selectMeatType(4);
				break;
			case R.id.sheep_ll:
				selectMeatType(5);
				break;
			case R.id.veal_ll:
				selectMeatType(1);
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_meat_type);
		
		initViews();
		
		// device is assigned after initViews, but only the click handlers and onResume read it,
		// and both run after onCreate.
		device = CookerStateManager.getInstance();
		
		//注册广播
		registerReceiver(receiver, buildIntentFilter());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
		//肉类种类为-1时隐藏下一步按钮
		if (device.getMeatType() == -1) {
			nextPageButton.setVisibility(View.GONE);
		} else {
			nextPageButton.setVisibility(View.VISIBLE);
		}
		Log.e(TAG, "当前NGE77设备：" + device.toString());
	}
	
}
