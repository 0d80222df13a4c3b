/*
 * Stand-in for a protobuf-lite internal: a message's schema as generated code gives it: the
 * default instance, the encoded field info and the objects it names.
 */
package app.measurement2;

public final class MessageSchemaInfo {

    public final Object defaultInstance;

    public final String info;

    public final Object[] objects;

    public MessageSchemaInfo(Object defaultInstance, String info, Object[] objects) {
        this.defaultInstance = defaultInstance;
        this.info = info;
        this.objects = objects;
    }
}
