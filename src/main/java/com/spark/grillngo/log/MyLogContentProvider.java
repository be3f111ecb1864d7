/*
 * Local log content provider that serves its logs under a fixed content authority URI.
 */
package com.spark.grillngo.log;

import android.net.Uri;

import no.nordicsemi.android.log.localprovider.LocalLogContentProvider;

public class MyLogContentProvider extends LocalLogContentProvider {
    public static final Uri CONTENT_URI = Uri.parse("content://com.spark.ebike");

    @Override
    protected Uri getAuthorityUri() {
        return CONTENT_URI;
    }
}
