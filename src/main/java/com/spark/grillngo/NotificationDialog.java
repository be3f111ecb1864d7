/*
 * Full-screen alert activity that closes when its layout is tapped. The static isVisible flag
 * becomes true in onResume and false only in onDestroy, so it stays true while the dialog is
 * paused or stopped.
 */
package com.spark.grillngo;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

public class NotificationDialog extends Activity implements View.OnClickListener{
	
	public static boolean isVisible;
	
	protected void setupClickListener() {
		findViewById(R.id.dialog_layout).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.dialog_layout:
				finish();
				// 关闭本 Activity
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_notification);
		setupClickListener();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		isVisible = false;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		isVisible = true;
	}
}
