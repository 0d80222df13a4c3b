/*
 * Stand-in for a Mobile Ads internal: a named flag with the value it has when nothing sets it.
 */
package ads;

public final class Flag {

    public final String key;

    public final Object defaultValue;

    public Flag(String key, Object defaultValue) {
        this.key = key;
        this.defaultValue = defaultValue;
    }
}
