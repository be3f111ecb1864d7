/*
 * Dialog button handler that opens the system location settings with request code 32 for the
 * activity's result, then dismisses the dialog.
 */
package com.spark.grillngo;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

final class LocationSettingsListener implements DialogInterface.OnClickListener {
    final Activity activity;

    LocationSettingsListener(Activity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialogInterface, int i) {
        this.activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 32);
        dialogInterface.dismiss();
    }
}
