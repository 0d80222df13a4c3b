/*
 * Stand-in for an Analytics internal: a screen event waiting to be applied by the engine.
 */
package app.measurement;

public final class PendingEvent {
}
