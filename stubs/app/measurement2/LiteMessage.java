/*
 * Stand-in for a protobuf-lite internal: the base of generated lite messages. A message answers
 * the generic operations through dispatch(int), where the int is a Method's ordinal plus one and
 * MethodSwitchMap gives the case the message's switch takes for it.
 */
package app.measurement2;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class LiteMessage<M extends LiteMessage<M, B>, B extends LiteMessage.BaseBuilder<M, B>> {

    /** The generic operations, in the order of the cases 1 to 7. */
    public enum Method {
        NEW_INSTANCE,
        NEW_BUILDER,
        BUILD_SCHEMA_INFO,
        GET_DEFAULT_INSTANCE,
        GET_PARSER,
        GET_MEMOIZED_IS_INITIALIZED,
        SET_MEMOIZED_IS_INITIALIZED
    }

    /** Builds a message on a copy of the default instance. */
    public abstract static class BaseBuilder<M extends LiteMessage<M, B>, B extends BaseBuilder<M, B>> {

        public final M defaultInstance;

        public M instance;

        @SuppressWarnings("unchecked")
        protected BaseBuilder(M defaultInstance) {
            this.defaultInstance = defaultInstance;
            this.instance = (M) defaultInstance.dispatch(Method.NEW_INSTANCE);
        }
    }

    /** The parser of a message type. */
    public static final class DefaultParser<M> implements MessageParser<M> {
    }

    private static final Map<Class<?>, LiteMessage<?, ?>> defaultInstances = new ConcurrentHashMap<>();

    public static <T extends LiteMessage<?, ?>> void registerDefault(Class<T> type, T defaultInstance) {
        defaultInstances.put(type, defaultInstance);
    }

    public abstract Object dispatch(int method);

    public final Object dispatch(Method method) {
        return dispatch(method.ordinal() + 1);
    }

    @SuppressWarnings("unchecked")
    public final B createBuilder() {
        return (B) dispatch(Method.NEW_BUILDER);
    }
}
