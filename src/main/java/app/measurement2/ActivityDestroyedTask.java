/*
 * Queued task that, when run, reports an activity-destroyed event for the held activity to the
 * owning client's measurement service, along with the task's elapsed time.
 */
package app.measurement2;

import android.app.Activity;
import checks.Checks;
import dynamic.WrappedValue;

public final class ActivityDestroyedTask extends MeasurementClient.Task {
    public final Activity activity;
    public final MeasurementClient.LifecycleCallbacks owner;

    public ActivityDestroyedTask(MeasurementClient.LifecycleCallbacks callbacks, Activity activity) {
        // Qualified superclass constructor call: the task's enclosing instance is the client that
        // owns these callbacks, whose service execute reads later.
        callbacks.outer.super(true);
        this.activity = activity;
        this.owner = callbacks;
    }

    @Override
    public final void execute() {
        // The service is looked up when the task runs, not when it is built.
        MeasurementService service = this.owner.outer.service;
        Checks.checkNotNull(service);
        service.onActivityDestroyed(new WrappedValue<>(this.activity), this.elapsedTime);
    }
}
