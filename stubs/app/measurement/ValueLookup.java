/*
 * Stand-in for an Analytics internal: looks up a value by key; null when there is none.
 */
package app.measurement;

public interface ValueLookup {

    String lookup(String key, String value);
}
