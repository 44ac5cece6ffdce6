/*
 * Splash screen that chooses where to go next: a launch saved in this activity's private
 * preferences, or one fetched from a server. A saved entry needs a non-zero type and a non-empty
 * url and token, and is handed straight to the Navigator. Otherwise it builds an HTTP client with
 * no proxy and retry on connection failure, and posts the bundle id, version and device hash as a
 * form to DeviceInfo.getEndpoint(). The call is queued on the client's dispatcher, with a second
 * Navigator wrapping the first as its callback. The target activity class comes from
 * ActivityConfig.instance.
 */
package com.lv.bu;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.appcompat.widget.Request;

import com.xfj.ron.ronpl.R;

import app.main.ActivityConfig;
import app.main.DeviceInfo;
import app.main.Navigator;
import app.main.NoProxySelector;

import app.intercept.CallState;
import app.intercept.CallTask;

import java.net.Proxy;
import java.util.Iterator;

import m1.SavedConfig;

import p3.Util;

import v3.Strings;

import z3.ClientBuilder;
import z3.ClientConfig;
import z3.Dispatcher;
import z3.FormBody;
import z3.FormBodyBuilder;
import z3.HttpUrlBuilder;
import z3.RequestBuilder;

import h4.Platform;

public class ChaBiaActivity extends Activity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youxia_splash);
        Class<?> clz = ActivityConfig.instance.activityClass;
        TextView tv_test = findViewById(R.id.tv_test);
        final Navigator navigator = new Navigator(this, clz);

        // getPreferences is scoped to this activity's class. Example: for package p the keys are
        // "ptype", "purl" and "pc".
        SharedPreferences prfs = getPreferences(MODE_PRIVATE);
        int starterType = prfs.getInt(getPackageName() + "type", 0);
        String starterUrl = prfs.getString(getPackageName() + "url", "");
        String starterToken = prfs.getString(getPackageName() + "c", "");

        SavedConfig savedConfig = null;
        // Type 0, an empty url or an empty token each discard the saved entry and take the network
        // path.
        if (0 == starterType || TextUtils.isEmpty(starterUrl) || TextUtils.isEmpty(starterToken)) {
            savedConfig = null;
        } else {
            savedConfig = new SavedConfig();
            savedConfig.type = starterType;
            savedConfig.url = starterUrl;
            savedConfig.token = starterToken;
        }

        if (null != savedConfig) {
            navigator.navigate(savedConfig.type, savedConfig.url, savedConfig.token);
        } else {

            ClientConfig defaultConfig = new ClientConfig(new ClientBuilder());
            ClientBuilder clientBuilder = new ClientBuilder(defaultConfig);
            clientBuilder.retryOnConnectionFailure = true;
            Proxy proxy = Proxy.NO_PROXY;
            // changing the proxy resets the cached routes
            if (!Util.areEqual(proxy, clientBuilder.proxy)) {
                clientBuilder.routeCache = null;
            }
            clientBuilder.proxy = proxy;
            NoProxySelector noProxySelector = new NoProxySelector();
            if (!Util.areEqual(noProxySelector, clientBuilder.proxySelector)) {
                clientBuilder.routeCache = null;
            }
            clientBuilder.proxySelector = noProxySelector;
            ClientConfig clientConfig = new ClientConfig(clientBuilder);

            FormBodyBuilder formBodyBuilder = new FormBodyBuilder();
            formBodyBuilder.add("bundle_id", getPackageName());
            String versionName = "";
            try {
                versionName = getApplicationContext().getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                // the form then sends an empty version
            }
            formBodyBuilder.add("version", versionName);
            formBodyBuilder.add("device", DeviceInfo.computeDeviceHash());

            // Names and values are paired by position: bundle_id, version, device.
            FormBody formBodyData = new FormBody(formBodyBuilder.names, formBodyBuilder.values);

            RequestBuilder requestBuilder = new RequestBuilder();
            String endpoint = DeviceInfo.getEndpoint();
            // websocket schemes are requested over http(s)
            if (Strings.startsWith(endpoint, "ws:", true)) {
                endpoint = Util.withPrefix(endpoint.substring(3), "http:");
            } else if (Strings.startsWith(endpoint, "wss:", true)) {
                endpoint = Util.withPrefix(endpoint.substring(4), "https:");
            }
            HttpUrlBuilder urlBuilder = new HttpUrlBuilder();
            urlBuilder.parse(null, endpoint);
            requestBuilder.url = urlBuilder.build();
            requestBuilder.method("POST", formBodyData);
            Request request = requestBuilder.build();

            CallState call = new CallState(clientConfig, request, false);
            Navigator callback = new Navigator(this, navigator);
            // The executed flag can flip only once, so executing the same CallState twice throws.
            if (!call.executed.compareAndSet(false, true)) {
                throw new IllegalStateException("Already Executed");
            }
            call.callStackTrace = Platform.current.captureStackTrace();
            Dispatcher dispatcher = call.client.dispatcher;
            CallTask task = new CallTask(call, callback);
            // Queueing and the host search run under the dispatcher's lock, so the running and
            // ready lists cannot change during the scan.
            synchronized (dispatcher) {
                dispatcher.readyCalls.add(task);
                if (!call.forWebSocket) {
                    // share the per-host counter of a call to the same host, running calls first
                    String host = call.originalRequest.url.host;
                    // Running calls are searched before ready ones, and the first equal host wins.
                    // The new task is already in readyCalls, so it matches itself only when no
                    // earlier entry shares the host, and its counter then stays unchanged.
                    CallTask existing = null;
                    Iterator<CallTask> iterator = dispatcher.runningCalls.iterator();
                    while (existing == null && iterator.hasNext()) {
                        CallTask other = iterator.next();
                        if (Util.areEqual(other.call.originalRequest.url.host, host)) {
                            existing = other;
                        }
                    }
                    if (existing == null) {
                        Iterator<CallTask> readyIterator = dispatcher.readyCalls.iterator();
                        while (existing == null && readyIterator.hasNext()) {
                            CallTask other = readyIterator.next();
                            if (Util.areEqual(other.call.originalRequest.url.host, host)) {
                                existing = other;
                            }
                        }
                    }
                    if (existing != null) {
                        task.callsPerHost = existing.callsPerHost;
                    }
                }
            }
            // Called after the lock is released, to start the queued ready calls.
            dispatcher.promoteAndExecute();
        }
    }

}
