/*
 * Behaves as the three-argument form of mAsyncTask, progress dialog included; it adds nothing.
 */
package com.jalvolia.engineer.service;

import android.content.Context;

public class mAsyncTaskGet extends mAsyncTask {

    public mAsyncTaskGet(Context context, String url, mAsyncResponse delegate) {
        super(context, url, delegate);
    }
}
