/*
 * Stand-in for a support-library internal: the app-ops calls of API 23. A missing manager counts as
 * MODE_IGNORED.
 */
package compat;

import android.app.AppOpsManager;
import android.content.Context;

public final class AppOpsApi23 {

    private AppOpsApi23() {
    }

    public static String permissionToOp(String permission) {
        return AppOpsManager.permissionToOp(permission);
    }

    public static <T> T getSystemService(Context context, Class<T> serviceClass) {
        return context.getSystemService(serviceClass);
    }

    public static int opMode(AppOpsManager manager, String op, String packageName) {
        if (manager == null) {
            return AppOpsManager.MODE_IGNORED;
        }
        return manager.noteProxyOpNoThrow(op, packageName);
    }
}
