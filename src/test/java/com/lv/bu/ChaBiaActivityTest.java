/*
 * Robolectric tests of the startup screen, with a config server running as a child process on port
 * 8765 when a test needs one. With no saved config, the screen asks the server and then either
 * saves the answer and opens ChaBaActivity or shows why it cannot. A saved config skips the
 * request.
 */
package com.lv.bu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import com.xfj.ron.ronpl.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.main.Navigator;

@RunWith(RobolectricTestRunner.class)
public class ChaBiaActivityTest {
    static final String PKG = "com.xfj.ron.ronpl";

    // the stand-in config server on the endpoint's port
    static Process startServer(String... bundles) throws Exception {
        // Runs ConfigServer.java through the java launcher with the port and any bundle=url
        // mappings.
        List<String> command = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
                "stubs/server/ConfigServer.java", "8765"));
        command.addAll(Arrays.asList(bundles));
        Process server = new ProcessBuilder(command).redirectErrorStream(true).start();
        // Blocks until the server prints its first line, so the request comes after the server has
        // printed something.
        new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
        return server;
    }

    static ChaBiaActivity launchAndWait() throws Exception {
        ChaBiaActivity activity = Robolectric.buildActivity(ChaBiaActivity.class).setup().get();
        // Polls for up to 200 rounds of 50 ms, about 10 seconds, stopping once the screen finishes
        // or shows a reason.
        for (int i = 0; i < 200 && !activity.isFinishing() && text(activity).isEmpty(); i++) {
            Thread.sleep(50);
            // Runs the UI-thread work posted from the call's thread, such as navigation or text
            // updates.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    static String text(ChaBiaActivity activity) {
        return ((TextView) activity.findViewById(R.id.tv_test)).getText().toString();
    }

    @Test
    public void firstRunAsksTheServerSavesTheConfigAndOpensTheWebScreen() throws Exception {
        // Maps this app's package name to a game URL on the same server.
        Process server = startServer(PKG + "=http://127.0.0.1:8765/game");
        try {
            ChaBiaActivity activity = launchAndWait();
            assertTrue(activity.isFinishing());
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(ChaBaActivity.class.getName(), next.getComponent().getClassName());
            assertEquals("http://127.0.0.1:8765/game", next.getStringExtra("uuu"));
            SharedPreferences preferences = activity.getPreferences(0);
            // 1 is the type the server is expected to return for this mapping.
            assertEquals(1, preferences.getInt(PKG + "type", 0));
            assertEquals("http://127.0.0.1:8765/game", preferences.getString(PKG + "url", ""));
            assertFalse(next.getStringExtra("ccc").isEmpty());
            assertEquals(next.getStringExtra("ccc"), preferences.getString(PKG + "c", ""));
        } finally {
            server.destroy();
            server.waitFor();
        }
    }

    @Test
    public void savedConfigOpensTheWebScreenAtOnce() {
        ActivityController<ChaBiaActivity> controller = Robolectric.buildActivity(ChaBiaActivity.class);
        // Written before setup, so creation finds the config and skips the request.
        controller.get().getPreferences(0).edit().putInt(PKG + "type", 2).putString(PKG + "url", "https://saved/")
                .putString(PKG + "c", "tok").commit();
        ChaBiaActivity activity = controller.setup().get();
        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://saved/", next.getStringExtra("uuu"));
        assertEquals("tok", next.getStringExtra("ccc"));
    }

    @Test
    public void noUsableAnswerSavesNothingAndShowsWhy() throws Exception {
        // With no server running yet, the call fails with a ConnectException.
        ChaBiaActivity down = launchAndWait();
        assertTrue(text(down), text(down).contains("ConnectException"));
        // A server with no mappings answers without a usable config.
        Process server = startServer();
        try {
            ChaBiaActivity unknown = launchAndWait();
            assertTrue(text(unknown), text(unknown).startsWith("No usable config"));
            assertFalse(unknown.isFinishing());
            assertFalse(unknown.getPreferences(0).contains(PKG + "url"));
            // Calls the answer handler directly to check the HTTP error path.
            new Navigator(unknown, new Navigator(unknown, ChaBaActivity.class)).onResponse(500, "");
            // Drains the posted text update before reading it.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("HTTP 500", text(unknown));
        } finally {
            server.destroy();
            server.waitFor();
        }
    }
}
