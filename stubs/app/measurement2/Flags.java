/*
 * Stand-in for an Analytics internal: the measurement flags of one flag package.
 */
package app.measurement2;

public interface Flags {
}
