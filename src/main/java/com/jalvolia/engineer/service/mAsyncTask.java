/*
 * Callers construct it and call execute. onPreExecute shows the optional dialog on the main
 * thread, doInBackground does a plain GET on a worker, and onPostExecute closes the dialog and
 * calls the delegate on the main thread. The delegate gets exactly one string per run, whether a
 * body or an error.
 */
package com.jalvolia.engineer.service;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

// Fetches a url off the main thread and hands the reply's body to processFinish on the main thread
public class mAsyncTask extends AsyncTask<Void, Void, String> {

    /**
     * Adds nothing to mAsyncResponse; either type works as the delegate.
     */
    public interface AsyncResponse extends mAsyncResponse {
    }

    private final Context context;
    private final String url;
    private final mAsyncResponse delegate;
    private final boolean showProgress;
    private ProgressDialog progressDialog;

    public mAsyncTask(Context context, String url, mAsyncResponse delegate) {
        this(context, url, delegate, true);
    }

    public mAsyncTask(Context context, String url, mAsyncResponse delegate, boolean showProgress) {
        this.context = context;
        this.url = url;
        this.delegate = delegate;
        this.showProgress = showProgress;
    }

    @Override
    protected void onPreExecute() {
        if (showProgress) {
            // Needs an Activity context with a live window; the dialog is indeterminate and the
            // user can't cancel it.
            progressDialog = ProgressDialog.show(context, null, "Please wait...", true);
        }
    }

    @Override
    protected String doInBackground(Void... params) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // A status of 400 or more makes getInputStream throw, so the caller gets the exception
            // text, not the error page.
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            // The bytes are decoded as UTF-8 whatever charset the reply declares.
            return body.toString("UTF-8");
        } catch (Exception e) {
            // Not JSON: the callers answer it as a network problem
            return e.toString();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(String output) {
        // progressDialog is null when showProgress was false.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        delegate.processFinish(output);
    }
}
