/*
 * Stand-in for an Analytics internal: the frontend's client of the measurement service. Work for
 * the service waits until a connection is made; refresh() connects through the connector it was
 * given. It works on the worker thread only.
 */
package app.measurement;

import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

import java.util.ArrayDeque;
import java.util.Queue;

public class MeasurementServiceClient extends InitializableComponent {

    /** Binds to the measurement service; null when it cannot. */
    public interface Connector {

        IBinder connect();
    }

    private final Looper worker;

    private final Connector connector;

    private final Queue<Runnable> waiting = new ArrayDeque<>();

    private IBinder service;

    public MeasurementServiceClient(MeasurementContext context, Looper worker, Connector connector) {
        super(context);
        this.worker = worker;
        this.connector = connector;
    }

    @Override
    public boolean isAlreadyInitialized() {
        return false;
    }

    public void checkWorkerThread() {
        if (Looper.myLooper() != worker) {
            throw new IllegalStateException("Call expected from worker thread");
        }
    }

    public boolean isConnected() {
        checkWorkerThread();
        return service != null;
    }

    /** Runs the task now when connected, else once a connection is made. */
    public void runOnService(Runnable task) {
        checkWorkerThread();
        if (service != null) {
            task.run();
        } else {
            waiting.add(task);
        }
    }

    /** Connects when not connected, or anew when forced; the waiting tasks then run. */
    public void refresh(boolean force) {
        checkWorkerThread();
        if (service == null || force) {
            service = connector.connect();
        }
        while (service != null && !waiting.isEmpty()) {
            waiting.remove().run();
        }
    }

    /** Sends the service a one-way call with the given code. */
    public void send(int code) {
        checkWorkerThread();
        Parcel data = Parcel.obtain();
        try {
            service.transact(code, data, null, IBinder.FLAG_ONEWAY);
        } catch (RemoteException e) {
            Log.w("Measurement", "Failed to send to the service", e);
        } finally {
            data.recycle();
        }
    }
}
