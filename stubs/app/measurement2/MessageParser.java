/*
 * Stand-in for a protobuf-lite internal: the parser of a message type.
 */
package app.measurement2;

public interface MessageParser<T> {
}
