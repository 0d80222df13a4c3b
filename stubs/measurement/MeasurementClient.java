/*
 * Stand-in for an Analytics internal: the client side of the measurement service. It binds to the
 * service, keeps the bound binder, and must be used on its worker thread.
 */
package measurement;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

public class MeasurementClient {

    /** The client's logger; each level is a channel. */
    public static final class Logger {

        /** One log level. */
        public static final class Channel {

            private final int priority;

            Channel(int priority) {
                this.priority = priority;
            }

            public void log(Object value, String message) {
                Log.println(priority, "FA", message + ": " + value);
            }
        }

        public final Channel verbose = new Channel(Log.VERBOSE);
    }

    private final Context context;

    /** Runs the client's work on its worker thread. */
    public final Handler worker;

    private final Logger logger = new Logger();

    private final MeasurementConnection connection = new MeasurementConnection(this);

    /** The bound service, or null while not connected. */
    public IBinder service;

    public MeasurementClient(Context context, Handler worker) {
        this.context = context;
        this.worker = worker;
    }

    public Context context() {
        return context;
    }

    public Logger logger() {
        return logger;
    }

    public void checkOnWorkerThread() {
        if (Looper.myLooper() != worker.getLooper()) {
            throw new IllegalStateException("Call expected from worker thread");
        }
    }

    /** Binds to the measurement service again; the connection sets service when it is bound. */
    public void reconnect() {
        Intent intent = new Intent().setComponent(new ComponentName(context, "com.google.android.gms.measurement.AppMeasurementService"));
        context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }
}
