/*
 * Stand-in for an Analytics internal: a process-wide switch for a measurement feature, off until
 * set.
 */
package internal;

public final class FeatureSwitch {

    public static volatile boolean enabled;

    private FeatureSwitch() {
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
