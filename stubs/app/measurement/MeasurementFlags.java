/*
 * Stand-in for an Analytics internal: the measurement flags, each with the value it has when no
 * setting overrides it.
 */
package app.measurement;

public enum MeasurementFlags {
    EVENT_TIMING(false);

    public final boolean defaultValue;

    MeasurementFlags(boolean defaultValue) {
        this.defaultValue = defaultValue;
    }
}
