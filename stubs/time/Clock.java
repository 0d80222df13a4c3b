/*
 * Stand-in for a Play services internal: the clock the measurement components read time from.
 */
package time;

/**
 * Declares no methods, unlike the Play services Clock.
 */
public interface Clock {
}
