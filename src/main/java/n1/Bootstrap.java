/*
 * Application subclass that, on creation, publishes itself as a static instance and gives the
 * shared tracker its context.
 */
package n1;

import android.app.Application;

import a2.AdjustTracker;

public class Bootstrap extends Application {
    public static Bootstrap instance;

    public static Bootstrap getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AdjustTracker.getInstance().context = this;
    }
}
