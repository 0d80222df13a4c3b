/*
 * Stand-in for a Mobile Ads internal: the parts of an ad request that describe its format.
 */
package core;

public final class RequestComponents {

    public final AdInitiator initiator;

    public final String formatName;

    public RequestComponents(AdInitiator initiator, String formatName) {
        this.initiator = initiator;
        this.formatName = formatName;
    }
}
