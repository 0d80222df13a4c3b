/*
 * Stand-in for a Mobile Ads internal: a named on/off flag with its default.
 */
package core;

public final class BooleanFlag {

    public final String key;

    public final Boolean defaultValue;

    public BooleanFlag(String key, boolean defaultValue) {
        this.key = key;
        this.defaultValue = defaultValue;
    }
}
