/*
 * Carries one call's client settings, its request and its flags. CallTask reads the client's
 * proxy, retry flag and dispatcher, and the request's URL, method and body, from here when it
 * runs.
 */
package app.intercept;

import androidx.appcompat.widget.Request;

import java.util.concurrent.atomic.AtomicBoolean;

import z3.ClientConfig;

public class CallState {
    public ClientConfig client;
    public Request originalRequest;
    public boolean forWebSocket;
    public final AtomicBoolean executed = new AtomicBoolean();
    public Object callStackTrace;

    public CallState(ClientConfig client, Request originalRequest, boolean forWebSocket) {
        this.client = client;
        this.originalRequest = originalRequest;
        this.forWebSocket = forWebSocket;
    }
}
