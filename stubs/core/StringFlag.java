/*
 * Stand-in for a Mobile Ads internal: a named string flag with its default.
 */
package core;

public final class StringFlag {

    public final String key;

    public final String defaultValue;

    public StringFlag(String key, String defaultValue) {
        this.key = key;
        this.defaultValue = defaultValue;
    }
}
