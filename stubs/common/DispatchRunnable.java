/*
 * Stand-in for an Analytics internal: work the measurement service queues on its worker, chosen
 * by type. Type 5 applies a conditional user property.
 */
package common;

import app.measurement.ConditionalPropertyRecord;
import app.measurement.MeasurementServiceImpl;

public final class DispatchRunnable implements Runnable {

    public final MeasurementServiceImpl service;

    public final ConditionalPropertyRecord record;

    public final int type;

    public DispatchRunnable(MeasurementServiceImpl service, ConditionalPropertyRecord record, int type) {
        this.service = service;
        this.record = record;
        this.type = type;
    }

    @Override
    public void run() {
        switch (type) {
            case 5:
                service.applyConditionalProperty(record);
                break;
            default:
                throw new UnsupportedOperationException("Unknown type " + type);
        }
    }
}
