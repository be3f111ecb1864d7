package com.spark.grillngo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class NotificationDialog extends Activity implements View.OnClickListener{
	
	/**
	 * Goes true on each onResume and false only in onDestroy. A paused dialog still counts as
	 * visible.
	 */
	public static boolean isVisible;
	
	protected void setupClickListener() {
		findViewById(R.id.dialog_layout).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View paramView) {
		Intent localIntent = new Intent();
		switch (paramView.getId()) {
			// A tap anywhere on the layout closes the dialog.
			case R.id.dialog_layout:
				finish();
				// 关闭本 Activity
				break;
		}
	}

	@Override
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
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
