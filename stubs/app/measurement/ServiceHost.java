/*
 * Stand-in for an Analytics internal: marks the Android component (a Service) that hosts the
 * local measurement service.
 */
package app.measurement;

public interface ServiceHost {
}
