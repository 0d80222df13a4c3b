/*
 * Stand-in for an Analytics internal: a consent status message of the measurement protos, with
 * its default instance.
 */
package app.measurement2;

public final class ConsentStatus {

    private static final ConsentStatus DEFAULT_INSTANCE = new ConsentStatus();

    public static ConsentStatus getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
