/*
 * Stand-in for an Analytics internal: a user property as the measurement store keeps it.
 */
package app.measurement;

public final class UserPropertyRecord {

    public final String origin;

    public final String name;

    public final long timestamp;

    /** A Long, Double, Float or String. */
    public final Object value;

    public UserPropertyRecord(String origin, String name, long timestamp, Object value) {
        this.origin = origin;
        this.name = name;
        this.timestamp = timestamp;
        this.value = value;
    }
}
