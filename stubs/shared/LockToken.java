/*
 * Stand-in for a Play services internal: an object to synchronize on.
 */
package shared;

public final class LockToken {
}
