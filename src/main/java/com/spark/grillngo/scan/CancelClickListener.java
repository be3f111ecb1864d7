/*
 * Dialog button handler that cancels its dialog, whichever button was pressed.
 */
package com.spark.grillngo.scan;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(final DialogInterface dialog, int i) {
        dialog.cancel();
    }

}
