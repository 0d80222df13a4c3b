/*
 * Stand-in for an Analytics internal: a task of the measurement service client, chosen by index,
 * that sends the service the call of that index (9: the DMA consent changed).
 */
package tasks;

import app.measurement.MeasurementServiceClient;

public final class IndexedRunnable implements Runnable {

    private final int index;

    private final MeasurementServiceClient client;

    public IndexedRunnable(int index, MeasurementServiceClient client) {
        this.index = index;
        this.client = client;
    }

    @Override
    public void run() {
        client.send(index);
    }
}
