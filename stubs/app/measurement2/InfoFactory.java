/*
 * Stand-in for a protobuf-lite internal: a source of message schemas.
 */
package app.measurement2;

public interface InfoFactory {
}
