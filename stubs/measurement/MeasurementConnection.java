/*
 * Stand-in for an Analytics internal: the service connection of the measurement client. Both
 * callbacks hand their work to the client's worker thread.
 */
package measurement;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import app.billing.RunnableTask;

public final class MeasurementConnection implements ServiceConnection {

    public final MeasurementClient client;

    public MeasurementConnection(MeasurementClient client) {
        this.client = client;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        client.worker.post(() -> client.service = binder);
    }

    /** RunnableTask's default case is the disconnect handling: it clears service and reconnects. */
    @Override
    public void onServiceDisconnected(ComponentName name) {
        client.worker.post(new RunnableTask(-1, this));
    }
}
