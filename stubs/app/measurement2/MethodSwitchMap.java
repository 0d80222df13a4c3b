/*
 * Stand-in for a protobuf-lite internal: maps each LiteMessage.Method ordinal to the case number a
 * message's dispatch switch uses for it.
 */
package app.measurement2;

public final class MethodSwitchMap {

    public static final int[] ORDINALS = new int[LiteMessage.Method.values().length];

    static {
        ORDINALS[LiteMessage.Method.NEW_INSTANCE.ordinal()] = 1;
        ORDINALS[LiteMessage.Method.NEW_BUILDER.ordinal()] = 2;
        ORDINALS[LiteMessage.Method.BUILD_SCHEMA_INFO.ordinal()] = 3;
        ORDINALS[LiteMessage.Method.GET_DEFAULT_INSTANCE.ordinal()] = 4;
        ORDINALS[LiteMessage.Method.GET_PARSER.ordinal()] = 5;
        ORDINALS[LiteMessage.Method.GET_MEMOIZED_IS_INITIALIZED.ordinal()] = 6;
        ORDINALS[LiteMessage.Method.SET_MEMOIZED_IS_INITIALIZED.ordinal()] = 7;
    }

    private MethodSwitchMap() {
    }
}
