/*
 * Stand-in for a Mobile Ads internal: a named timing entry ready to be reported.
 */
package ads;

public final class CsiEntry {

    public final CharSequence name;

    public CsiEntry(CharSequence name) {
        this.name = name;
    }
}
