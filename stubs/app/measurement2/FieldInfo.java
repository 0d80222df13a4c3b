/*
 * Stand-in for a protobuf-lite internal: the description of an extension field, the key of a
 * field map; fields sort by number.
 */
package app.measurement2;

public interface FieldInfo extends Comparable {

    boolean isRepeated();
}
