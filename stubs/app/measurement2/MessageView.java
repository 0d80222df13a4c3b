/*
 * Stand-in for a protobuf-lite internal: a lite message or its builder, as read-only.
 */
package app.measurement2;

public interface MessageView {
}
