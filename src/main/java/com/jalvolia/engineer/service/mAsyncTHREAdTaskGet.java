package com.jalvolia.engineer.service;

import android.content.Context;

// The background upload that runs every minute: no progress dialog
public class mAsyncTHREAdTaskGet extends mAsyncTask {

    public mAsyncTHREAdTaskGet(Context context, String url, mAsyncResponse delegate) {
        super(context, url, delegate, false);
    }
}
