/*
 * Performs a blocking HTTP GET and returns the body as text, or null on any failure. Because it
 * blocks, callers run it on a worker thread, as the ExitManager tasks do; Android rejects network
 * calls on the main thread.
 */
package com.cytalia.customexitdialog;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

public class HttpHandler {
    public static final String TAG = "HttpHandler";
    /**
     * Always closes the stream. Each line gets '\n', so the result always ends in a newline. A
     * read error returns null, not the part read so far.
     */
    public final String readStream(InputStream is) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line).append('\n');
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    // Returns the response body, or null if the request failed
    public String fetch(String fetchUrl) {
        String response;
        try {
            URL url = new URL(fetchUrl);
            // openConnection does not connect yet. getInputStream sends the request, and it throws
            // an IOException for error statuses such as 404, which the catch below turns into
            // null.
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            InputStream in = new BufferedInputStream(conn.getInputStream());
            // Can also be null if reading fails partway through.
            response = readStream(in);
        } catch (final MalformedURLException e) {
            Log.e(TAG, "MalformedURLException: " + e.getMessage());
            response = null;
        } catch (final ProtocolException e) {
            Log.e(TAG, "ProtocolException: " + e.getMessage());
            response = null;
        } catch (final IOException e) {
            Log.e(TAG, "IOException: " + e.getMessage());
            response = null;
        } catch (final Exception e) {
            Log.e(TAG, "Exception: " + e.getMessage());
            response = null;
        }
        return response;
    }
}
