/*
 * Stand-in for an Analytics internal: the measurement logger, written to android.util.Log, one
 * channel per level.
 */
package app.measurement;

import android.util.Log;

public class MeasurementLogger {

    private static final String TAG = "Measurement";

    /** One log level; values follow the message after a colon. */
    public static final class Channel {

        private final int priority;

        Channel(int priority) {
            this.priority = priority;
        }

        public void log(String message) {
            Log.println(priority, TAG, message);
        }

        public void log(Object value, String message) {
            logValue(value, message);
        }

        public void logValue(Object value, String message) {
            Log.println(priority, TAG, message + ": " + value);
        }

        public void logValues(Object value, Object value2, String message) {
            Log.println(priority, TAG, message + ": " + value + ", " + value2);
        }
    }

    public final Channel error = new Channel(Log.ERROR);

    public final Channel verbose = new Channel(Log.VERBOSE);

    public final Channel info = new Channel(Log.INFO);

    public final Channel warn = new Channel(Log.WARN);

    /** Wraps an app id for a log line, so that it prints as itself and null prints as "null". */
    public static Object wrapAppId(String appId) {
        return new Object() {
            @Override
            public String toString() {
                return String.valueOf(appId);
            }
        };
    }
}
