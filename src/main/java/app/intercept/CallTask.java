/*
 * Performs one HTTP request on an executor thread and reports the result to a Navigator. run opens
 * a connection through the client's proxy, writes the form body if there is one, reads the whole
 * response as UTF-8 and hands the code and text to onResponse. A ConnectException is retried once
 * when the client allows retries; other IOExceptions go to onFailure. Whatever the outcome, the
 * dispatcher is told the task finished so it can start queued calls.
 */
package app.intercept;

import app.main.Navigator;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import z3.FormBody;

public class CallTask implements Runnable {
    public CallState call;
    public Navigator callback;
    // calls running to this task's host, shared by the tasks to that host
    public AtomicInteger callsPerHost = new AtomicInteger();

    public CallTask(CallState call, Navigator callback) {
        this.call = call;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            // Total attempts, 2 with retries on and 1 without. With retries on, a first
            // ConnectException drops tries to 1 and loops, and a second drops it to 0 and fails.
            int tries = call.client.retryOnConnectionFailure ? 2 : 1;
            while (true) {
                HttpURLConnection connection = null;
                int code;
                String body;
                try {
                    connection = (HttpURLConnection) new URL(call.originalRequest.url.url).openConnection(call.client.proxy);
                    connection.setRequestMethod(call.originalRequest.method);
                    FormBody form = call.originalRequest.body;
                    if (form != null) {
                        connection.setDoOutput(true);
                        connection.setRequestProperty("Content-Type", FormBody.CONTENT_TYPE);
                        try (OutputStream out = connection.getOutputStream()) {
                            out.write(form.content().getBytes(StandardCharsets.UTF_8));
                        }
                    }
                    code = connection.getResponseCode();
                    // Codes of 400 and above are read from the error stream. That stream can be
                    // null, and the loop's null check then leaves the body empty.
                    InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    // read returns -1 at the end of the stream, which ends the loop.
                    for (int n; in != null && (n = in.read(buffer)) > 0; ) {
                        bytes.write(buffer, 0, n);
                    }
                    body = bytes.toString("UTF-8");
                } catch (IOException e) {
                    if (e instanceof ConnectException && --tries > 0) {
                        continue;
                    }
                    callback.onFailure(e);
                    return;
                } finally {
                    if (connection != null) {
                        // Runs on every attempt, including one that is about to be retried.
                        connection.disconnect();
                    }
                }
                // Reached only after a full read. The callback runs on this worker thread, not on
                // the UI thread.
                callback.onResponse(code, body);
                return;
            }
        } finally {
            // Runs on any exit, thrown exceptions included, so the task always leaves runningCalls
            // and its host count drops. Without it, later calls to the same host could stay
            // queued.
            call.client.dispatcher.finished(this);
        }
    }
}
