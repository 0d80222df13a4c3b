/*
 * Stand-in for a protobuf-lite internal: the field types of the protobuf wire format.
 */
package app.measurement2;

public enum WireFieldType {
    DOUBLE,
    FLOAT,
    INT64,
    UINT64,
    INT32,
    FIXED64,
    FIXED32,
    BOOL,
    GROUP,
    MESSAGE,
    STRING,
    BYTES,
    UINT32,
    SFIXED32,
    SFIXED64,
    SINT32,
    SINT64,
    ENUM
}
