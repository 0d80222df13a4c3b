/*
 * Logs service lifecycle events for a context that is also a ServiceHost. Each method looks up the
 * logger again through MeasurementContext.getInstance with null extra arguments, so no logger is
 * stored here.
 */
package app.measurement;

import android.content.Context;
import android.content.Intent;

import util.Checks;

/**
 * The type bound requires the context to be both an Android Context and a ServiceHost.
 */
public final class ServiceHelper<T extends Context & ServiceHost> {
    public final T context;

    public ServiceHelper(T context) {
        Checks.checkNotNull(context);
        this.context = context;
    }

    public final MeasurementLogger getLogger() {
        return MeasurementContext.getInstance(this.context, null, null).getLogger();
    }

    public final void logStartup() {
        MeasurementContext.getInstance(this.context, null, null).getLogger().verbose.log("Local AppMeasurementService is starting up");
    }

    public final void handleRebind(Intent intent) {
        // A null intent is logged as an error and the method returns early, because there is no
        // action to read; handleUnbind does the same.
        if (intent == null) {
            getLogger().error.log("onRebind called with null intent");
            return;
        }
        String action = intent.getAction();
        getLogger().verbose.logValue(action, "onRebind called. action");
    }

    public final void handleUnbind(Intent intent) {
        if (intent == null) {
            getLogger().error.log("onUnbind called with null intent");
            return;
        }
        String action = intent.getAction();
        getLogger().verbose.logValue(action, "onUnbind called for intent. action");
    }
}
