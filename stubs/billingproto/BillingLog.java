/*
 * Stand-in for a Play Billing internal: the library's logger, written to android.util.Log.
 */
package billingproto;

import android.util.Log;

public final class BillingLog {

    private BillingLog() {
    }

    public static void logVerbose(String tag, String message) {
        Log.v(tag, message);
    }

    public static void logWarning(String tag, String message) {
        Log.w(tag, message);
    }

    public static void logException(String tag, String message, Throwable throwable) {
        Log.w(tag, message, throwable);
    }
}
