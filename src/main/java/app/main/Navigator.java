/*
 * Chains screens. A Navigator built with a target class starts that activity, and one built with a
 * next link checks a server answer, saves it and forwards it to next. Bad codes, bad JSON, missing
 * fields and I/O failures are shown as a reason in tv_test.
 */
package app.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;

import com.xfj.ron.ronpl.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import m1.SavedConfig;

public class Navigator {
    public Activity activity;
    public Class<?> target;
    public Navigator next;

    public Navigator(Activity activity, Class<?> target) {
        this.activity = activity;
        this.target = target;
    }

    public Navigator(Activity activity, Navigator next) {
        this.activity = activity;
        this.next = next;
    }

    /**
     * Sends url and token as extras "uuu" and "ccc", then finishes this activity so that back does
     * not return to it.
     */
    public void navigate(int type, String url, String token) {
        activity.startActivity(new Intent(activity, target).putExtra("uuu", url).putExtra("ccc", token));
        activity.finish();
    }

    // the call's answer, on the call's thread
    public void onResponse(int code, String body) {
        // Only 200 to 299 is accepted, so a 500 shows "HTTP 500".
        if (code < 200 || code > 299) {
            show("HTTP " + code);
            return;
        }
        SavedConfig config = new SavedConfig();
        try {
            JSONObject json = new JSONObject(body);
            config.type = json.optInt("type");
            config.url = json.optString("url");
            config.token = json.optString("c");
        } catch (JSONException e) {
            show(e.getMessage());
            return;
        }
        // optInt gives 0 and optString gives "" for absent keys, so any missing field ends here.
        if (config.type == 0 || TextUtils.isEmpty(config.url) || TextUtils.isEmpty(config.token)) {
            show("No usable config: " + body);
            return;
        }
        String pkg = activity.getPackageName();
        // Keys are the package name followed by type, url or c. apply writes in the background.
        activity.getPreferences(Context.MODE_PRIVATE).edit().putInt(pkg + "type", config.type)
                .putString(pkg + "url", config.url).putString(pkg + "c", config.token).apply();
        // Hops to the UI thread because this runs on the call's thread. next is set only by the
        // second constructor.
        activity.runOnUiThread(() -> next.navigate(config.type, config.url, config.token));
    }

    public void onFailure(IOException e) {
        show(e.toString());
    }

    /**
     * Posts to the UI thread, so worker threads can call it.
     */
    void show(String why) {
        activity.runOnUiThread(() -> ((TextView) activity.findViewById(R.id.tv_test)).setText(why));
    }
}
