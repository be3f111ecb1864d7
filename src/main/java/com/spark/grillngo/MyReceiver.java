/*
 * Logs every broadcast it receives. For the temp_alarm action it opens NotificationDialog as a new
 * task, because the receiver has no activity context to start it from.
 */
package com.spark.grillngo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class MyReceiver extends BroadcastReceiver {
	public static final String TAG = MyReceiver.class.getSimpleName();
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Log.e(TAG, "温度超过目标温度！！！！！！！接收到广播：" + action);
		if ("com.spark.grillngo.action.temp_alarm".equals(action)) {
			Intent dialogIntent = new Intent(context, NotificationDialog.class);
			// FLAG_ACTIVITY_NEW_TASK is required to start an activity from a
			// receiver's context.
			dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(dialogIntent);
		}
	}
}
