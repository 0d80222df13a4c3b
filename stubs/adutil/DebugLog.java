/*
 * Stand-in for a Mobile Ads internal: debug logging, on when the "Ads" tag is loggable at DEBUG.
 */
package adutil;

import android.util.Log;

public final class DebugLog {

    private static final String TAG = "Ads";

    private DebugLog() {
    }

    public static boolean isEnabled() {
        return Log.isLoggable(TAG, Log.DEBUG);
    }

    public static void log(String message) {
        Log.d(TAG, message);
    }
}
