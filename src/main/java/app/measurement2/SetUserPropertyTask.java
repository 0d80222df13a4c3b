/*
 * Queued task that sets a user property on the owning client's measurement service. It passes the
 * name, the origin, the value wrapped in a WrappedValue, a true active flag and the task's
 * timestamp.
 */
package app.measurement2;

import checks.Checks;
import dynamic.WrappedValue;

public final class SetUserPropertyTask extends MeasurementClient.Task {
    public final String name;
    public final String origin;
    public final Object value;
    /**
     * Fixed at true for every task; no constructor parameter changes it.
     */
    public final boolean active = true;
    public final MeasurementClient owner;

    public SetUserPropertyTask(MeasurementClient client, String name, String origin, Object value) {
        // The qualified superclass constructor call makes the given client the task's enclosing
        // instance.
        client.super(true);
        this.name = name;
        this.origin = origin;
        this.value = value;
        this.owner = client;
    }

    @Override
    public final void execute() {
        // The service is read when the task runs, not when the task is built.
        MeasurementService service = this.owner.service;
        Checks.checkNotNull(service);
        service.setUserProperty(this.name, this.origin, new WrappedValue<>(this.value), this.active, this.timestamp);
    }
}
