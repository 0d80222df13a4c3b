/*
 * Mutable holder of six long event tallies, all zero on construction, with no synchronization.
 */
package app.measurement;

public final class MeasurementCounters {
    public long eventCount;
    public long errorEventCount;
    public long conversionCount;
    public long realtimeEventCount;
    public long droppedEventCount;
    public long publicEventCount;

    public MeasurementCounters() {
    }
}
