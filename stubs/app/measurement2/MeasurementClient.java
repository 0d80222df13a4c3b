/*
 * Stand-in for an Analytics internal: the measurement client. Its tasks are stamped with the wall
 * and elapsed time when made, and call the service when run.
 */
package app.measurement2;

import android.os.SystemClock;
import android.util.Log;

public class MeasurementClient {

    /** A call to the service, stamped when made. */
    public abstract class Task implements Runnable {

        public final long timestamp;

        public final long elapsedTime;

        /** When true, a failure of the call is logged instead of thrown. */
        public final boolean logFailure;

        public Task(boolean logFailure) {
            this.timestamp = System.currentTimeMillis();
            this.elapsedTime = SystemClock.elapsedRealtime();
            this.logFailure = logFailure;
        }

        public abstract void execute();

        @Override
        public void run() {
            try {
                execute();
            } catch (RuntimeException e) {
                if (!logFailure) {
                    throw e;
                }
                Log.w("Measurement", "Task failed", e);
            }
        }
    }

    /** The client's activity-lifecycle callbacks. */
    public class LifecycleCallbacks {

        public final MeasurementClient outer = MeasurementClient.this;
    }

    public volatile MeasurementService service;

    public MeasurementClient(MeasurementService service) {
        this.service = service;
    }
}
