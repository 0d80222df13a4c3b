/*
 * Stand-in for a protobuf-lite internal: the Java kinds a field's value can have.
 */
package app.measurement2;

public enum ValueKind {
    INT,
    LONG,
    FLOAT,
    DOUBLE,
    BOOLEAN,
    STRING,
    BYTE_STRING,
    ENUM,
    MESSAGE
}
