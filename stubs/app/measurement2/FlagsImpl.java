/*
 * Stand-in for an Analytics internal: the measurement flags, as made for the flags supplier.
 */
package app.measurement2;

public final class FlagsImpl implements Flags {
}
