/*
 * Forwards a permission request to Activity.requestPermissions, which needs API level 23.
 */
package n0;

import android.app.Activity;

public class Api23Impl {
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
