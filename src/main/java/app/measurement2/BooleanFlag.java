/*
 * Single-method contract for a flag that reports whether it is enabled.
 */
package app.measurement2;

public interface BooleanFlag {
    boolean isEnabled();
}
