/*
 * Derives an identifier that is stable for a given device build and reads the configured server
 * endpoint string.
 */
package app.main;

import android.os.Build;

import com.xfj.ron.ronpl.R;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import n1.Bootstrap;

public class DeviceInfo {
    public static String computeDeviceHash() {
        String fields = Build.BRAND + Build.MANUFACTURER + Build.MODEL + Build.DEVICE + Build.PRODUCT
                + Build.BOARD + Build.HARDWARE + Build.FINGERPRINT;
        // A name-based UUID of the joined build fields, so the same build always gives the same
        // string.
        return UUID.nameUUIDFromBytes(fields.getBytes(StandardCharsets.UTF_8)).toString();
    }

    public static String getEndpoint() {
        // Needs Bootstrap.onCreate to have run first, since getInstance returns null before that.
        return Bootstrap.getInstance().getString(R.string.endpoint);
    }
}
