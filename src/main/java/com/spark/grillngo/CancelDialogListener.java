/*
 * Cancels the dialog whose button was pressed, so any cancel listener on it also runs.
 */
package com.spark.grillngo;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {
    CancelDialogListener() {
    }

    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }
}
