/*
 * Dialog button handler that opens the system location settings screen with request code 51, so
 * the outcome comes back to the activity's onActivityResult, then dismisses the dialog.
 */
package com.spark.grillngo.scan;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

final class LocationSettingsClickListener implements DialogInterface.OnClickListener {

    final Activity activity;

    LocationSettingsClickListener(final Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface dialog, int which) {
        // 直接跳转协入位置服务的页面。
        this.activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 51);
        dialog.dismiss();
    }

}
