/*
 * Stand-in for a library internal: an object to synchronize on.
 */
package app.measurement2;

public final class SyncToken {
}
