/*
 * Runnable that works on the engine passed at construction. In a fixed order it applies a pending
 * event, may record activity, then logs the transition and finishes it with previousEvent.
 */
package app.measurement;

import internal.FeatureSwitch;

public final class ScheduledEventTask implements Runnable {
    public final PendingEvent event;
    public final long endTime;
    public final boolean forced;
    public final AppMeasurementEngine owner;
    public final PendingEvent previousEvent;
    public final long startTime;

    public ScheduledEventTask(AppMeasurementEngine appMeasurementEngine, PendingEvent pendingEvent, long startTime, long endTime, boolean forced, PendingEvent previousEvent) {
        this.event = pendingEvent;
        this.startTime = startTime;
        this.endTime = endTime;
        this.forced = forced;
        this.previousEvent = previousEvent;
        this.owner = appMeasurementEngine;
    }

    @Override
    public final void run() {
        this.owner.applyEvent(this.event);
        // Activity is recorded at startTime only when the feature switch is off or the
        // EVENT_TIMING flag is disabled; otherwise the step is skipped before logTransition
        // receives endTime and forced.
        if (!FeatureSwitch.isEnabled() || !this.owner.getSettings().isFlagEnabled(null, MeasurementFlags.EVENT_TIMING)) {
            this.owner.recordActivity(false, this.startTime);
        }
        AppMeasurementEngine.logTransition(this.owner, this.event, this.endTime, true, this.forced);
        AppMeasurementEngine.finishTransition(this.owner, this.event, this.previousEvent);
    }
}
