/*
 * Queued task that passes a conditional user property bundle to the owning client's measurement
 * service, along with the task's timestamp.
 */
package app.measurement2;

import android.os.Bundle;
import checks.Checks;

public final class ConditionalPropertyTask extends MeasurementClient.Task {
    public final Bundle extras;
    public final MeasurementClient owner;

    public ConditionalPropertyTask(MeasurementClient client, Bundle bundle) {
        // The qualified superclass constructor call makes the given client the task's enclosing
        // instance.
        client.super(true);
        this.extras = bundle;
        this.owner = client;
    }

    @Override
    public final void execute() {
        // The service is read when the task runs, not when it is built.
        MeasurementService service = this.owner.service;
        Checks.checkNotNull(service);
        service.setConditionalUserProperty(this.extras, this.timestamp);
    }
}
