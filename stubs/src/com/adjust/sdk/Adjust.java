// Stand-in for the Adjust SDK (an ad-attribution service whose real package calls the vendor's servers):
// it only writes which event token was sent to the log.
package com.adjust.sdk;

import android.util.Log;

public class Adjust {
    public static void trackEvent(AdjustEvent event) {
        Log.i("Adjust", "trackEvent " + event.eventToken);
    }
}
