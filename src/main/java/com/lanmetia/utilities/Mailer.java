/*
 * Sends an HTTP POST off the main thread: execute(url, body) runs doInBackground, which writes the
 * body and returns the response text, or null on a non-200 reply or an I/O error. The lifecycle
 * callbacks only call super, and onPostExecute does nothing with the result, so this class itself
 * makes no use of the returned text.
 */
package com.lanmetia.utilities;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class Mailer extends AsyncTask<String, String, String> {
    private static String TAG = "Mailer";

    /**
     * Stored but not used by any method of this class.
     */
    private Context context;

    public Mailer(Context context) {
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }

    @Override
    protected void onProgressUpdate(String... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected String doInBackground(String... params) {
        /**
         *   params comes from the execute() call: params[0] is the URL, params[1] the request body.
         */

        Log.d(TAG, params[1]);
        // Fewer than two params throws ArrayIndexOutOfBoundsException at the log call above, which
        // sits outside the try block.
        StringBuilder text = new StringBuilder();
        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(params[0]);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setDoOutput(true);
            urlConnection.setRequestMethod("POST");
            urlConnection.setUseCaches(false);
            // Both timeouts are in milliseconds, so 50 seconds each for connecting and for
            // reading.
            urlConnection.setConnectTimeout(50000);
            urlConnection.setReadTimeout(50000);
            urlConnection.connect();
            // The writer uses the platform default charset, which is UTF-8 on Android, matching
            // the charset the response is read with.
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(urlConnection.getOutputStream());
            outputStreamWriter.write(params[1]);
            outputStreamWriter.close();

            // Only 200 is read back. Any other code, including other 2xx codes, logs the status
            // message and falls through to return null.
            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), "utf-8"));
                String line;

                while ((line = reader.readLine()) != null) {
                    // readLine strips line endings, so each line gets "\n" again and the result
                    // ends with a trailing newline.
                    text.append(line + "\n");
                }
                reader.close();
                Log.e(TAG, text.toString());
                return text.toString();
            } else {
                Log.e(TAG, "" + urlConnection.getResponseMessage());
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, including the successful return inside the try.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return null;
    }
}
