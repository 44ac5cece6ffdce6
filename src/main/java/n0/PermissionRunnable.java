/*
 * Checks each given permission for this process and passes the results to the activity's
 * onRequestPermissionsResult with request code 1. The results match the array's order, as a
 * permission dialog would report them.
 */
package n0;

import android.app.Activity;
import android.os.Process;

public class PermissionRunnable implements Runnable {
    public Activity activity;
    public String[] permissions;

    public PermissionRunnable(Activity activity, String[] permissions) {
        this.activity = activity;
        this.permissions = permissions;
    }

    @Override
    public void run() {
        int[] grantResults = new int[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            grantResults[i] = activity.checkPermission(permissions[i], Process.myPid(), Process.myUid());
        }
        activity.onRequestPermissionsResult(1, permissions, grantResults);
    }
}
