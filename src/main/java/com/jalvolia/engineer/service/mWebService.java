/*
 * True only when an active network exists and reports itself connected; this says nothing about
 * whether the web service itself answers.
 */
package com.jalvolia.engineer.service;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class mWebService {

    public boolean checkInternetConnection(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }
}
