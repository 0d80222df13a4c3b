/*
 * Stand-in for a Play services internal: a cache of configuration values.
 */
package app.measurement2;

public interface ValueStore {
}
