/*
 * Stand-in for an Analytics internal: the engine that applies screen events and records their
 * transitions. How an event is applied and logged lives in the Analytics library, which no
 * registry serves, so those steps are left to a subclass; the settings are the engine's own.
 */
package app.measurement;

import config.MeasurementConfig;

public abstract class AppMeasurementEngine {

    private final MeasurementConfig settings;

    public AppMeasurementEngine(MeasurementConfig settings) {
        this.settings = settings;
    }

    public MeasurementConfig getSettings() {
        return settings;
    }

    private final MeasurementLogger logger = new MeasurementLogger();

    public MeasurementLogger getLogger() {
        return logger;
    }

    /** The engine's preferences and service client come from the context it runs in. */
    public abstract MeasurementPreferences getPreferences();

    public abstract MeasurementServiceClient getServiceClient();

    public abstract void applyEvent(PendingEvent event);

    public abstract void recordActivity(boolean force, long timestamp);

    public abstract void logTransition(PendingEvent event, long endTime, boolean finished, boolean forced);

    public abstract void finishTransition(PendingEvent event, PendingEvent previousEvent);

    public static void logTransition(AppMeasurementEngine engine, PendingEvent event, long endTime, boolean finished, boolean forced) {
        engine.logTransition(event, endTime, finished, forced);
    }

    public static void finishTransition(AppMeasurementEngine engine, PendingEvent event, PendingEvent previousEvent) {
        engine.finishTransition(event, previousEvent);
    }
}
