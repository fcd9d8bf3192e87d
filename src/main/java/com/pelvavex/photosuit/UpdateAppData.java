/*
 * Runs on the thread pool instead of the serial default executor, so it does not wait behind other
 * tasks. doInBackground makes the request off the main thread, and onPostExecute sends the result
 * on the main thread. Only an HTTP 200 response whose body could be read is broadcast.
 */
package com.pelvavex.photosuit;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;

import com.fashion.sticker.photo.editor.R;
import com.pelvavex.photosuit.utils.Logger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches the app's status document from the address in the status_url string and hands it to
 * the open screens as the local broadcast "<package>.UPDATE_ACTION". A failed fetch sends nothing.
 */
public class UpdateAppData extends AsyncTask<Void, Void, String> {

    private final Context context;

    public UpdateAppData(Context context) {
        // Holds the application context rather than the screen passed in, so the running task
        // keeps no screen alive.
        this.context = context.getApplicationContext();
    }

    public void start() {
        executeOnExecutor(THREAD_POOL_EXECUTOR);
    }

    @Override
    protected String doInBackground(Void... params) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(context.getString(R.string.status_url)).openConnection();
            // Both the connect and read limits are 3 seconds, so an unreachable server ends the
            // task within seconds rather than hanging it.
            connection.setConnectTimeout(3000);
            connection.setReadTimeout(3000);
            try {
                // Any status other than 200, such as a redirect or a 404, sends nothing.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return null;
                }
                InputStream in = connection.getInputStream();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // Reads 4 KB chunks until the end of the stream, then decodes the whole body as
                // UTF-8.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
                return body.toString("UTF-8");
            } finally {
                // The finally block runs whether the read succeeded or threw, so the connection is
                // released in every case.
                connection.disconnect();
            }
        } catch (Exception e) {
            Logger.debug("UpdateAppData", "status not fetched: " + e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(String response) {
        if (response != null) {
            Intent intent = new Intent(context.getPackageName() + ".UPDATE_ACTION");
            // The body is sent unparsed under "<package>.SPLASH_DATA", and the local broadcast
            // reaches only receivers in this process.
            intent.putExtra(context.getPackageName() + ".SPLASH_DATA", response);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }
}
