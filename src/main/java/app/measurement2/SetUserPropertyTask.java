package app.measurement2;

import checks.Checks;
import dynamic.WrappedValue;

public final class SetUserPropertyTask extends MeasurementClient.Task {
    public final String name;
    public final String origin;
    public final Object value;
    public final boolean active = true;
    public final MeasurementClient owner;

    public SetUserPropertyTask(MeasurementClient client, String str, String str2, Object obj) {
        client.super(true);
        this.name = str;
        this.origin = str2;
        this.value = obj;
        this.owner = client;
    }

    @Override
    public final void execute() {
        MeasurementService service = this.owner.service;
        Checks.checkNotNull(service);
        service.setUserProperty(this.name, this.origin, new WrappedValue<>(this.value), this.active, this.timestamp);
    }
}
