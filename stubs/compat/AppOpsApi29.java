/*
 * Stand-in for a support-library internal: the app-ops calls of API 29. A missing manager counts as
 * MODE_IGNORED.
 */
package compat;

import android.app.AppOpsManager;
import android.content.Context;

public final class AppOpsApi29 {

    private AppOpsApi29() {
    }

    public static AppOpsManager getAppOpsManager(Context context) {
        return context.getSystemService(AppOpsManager.class);
    }

    public static int checkOpMode(AppOpsManager manager, String op, int uid, String packageName) {
        if (manager == null) {
            return AppOpsManager.MODE_IGNORED;
        }
        return manager.unsafeCheckOpNoThrow(op, uid, packageName);
    }

    public static String getOpPackageName(Context context) {
        return context.getOpPackageName();
    }
}
