/*
 * Stand-in for an Analytics internal: DMA consent with the source that set it. Stored as one string,
 * "<source>:<consent>"; nothing stored reads back as the lowest-ranked source with no consent.
 */
package app.measurement;

public final class ConsentSettings {

    /** The source of consent that was never set; every source may replace it. */
    public static final int UNSET_SOURCE = Integer.MAX_VALUE;

    public final int source;

    /** The stored form. */
    public final String settings;

    public ConsentSettings(int source, String consent) {
        this.source = source;
        this.settings = source + ":" + consent;
    }

    /** Reads the stored form back; null or a malformed string counts as unset. */
    public static ConsentSettings fromStored(String stored) {
        int colon = stored == null ? -1 : stored.indexOf(':');
        if (colon > 0) {
            try {
                return new ConsentSettings(Integer.parseInt(stored.substring(0, colon)), stored.substring(colon + 1));
            } catch (NumberFormatException e) {
                // falls through to unset
            }
        }
        return new ConsentSettings(UNSET_SOURCE, "");
    }

    @Override
    public String toString() {
        return settings;
    }
}
