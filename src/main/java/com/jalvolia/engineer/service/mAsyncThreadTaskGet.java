/*
 * Passes showProgress false, so no window is needed and the delegate gets the reply without a
 * dialog.
 */
package com.jalvolia.engineer.service;

import android.content.Context;

// The background upload that runs every minute: no progress dialog
public class mAsyncThreadTaskGet extends mAsyncTask {

    public mAsyncThreadTaskGet(Context context, String url, mAsyncResponse delegate) {
        super(context, url, delegate, false);
    }
}
