/*
 * Holds one shared tracker object and the application context that Bootstrap stores into it at
 * startup.
 */
package a2;

import android.content.Context;

public class AdjustTracker {
    public static final AdjustTracker instance = new AdjustTracker();
    public Context context;

    public static AdjustTracker getInstance() {
        return instance;
    }
}
