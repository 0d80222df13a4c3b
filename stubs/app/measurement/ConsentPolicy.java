/*
 * Stand-in for an Analytics internal: which consent source may replace another. Sources are ranked
 * by number, lower first; a source may replace one of its own rank or lower.
 */
package app.measurement;

public final class ConsentPolicy {

    private ConsentPolicy() {
    }

    public static boolean canOverride(int proposedSource, int currentSource) {
        return proposedSource <= currentSource;
    }
}
