/*
 * Stand-in for a Mobile Ads internal: the registry of flag values; a flag that is not set has its
 * default value.
 */
package flags;

import core.BooleanFlag;
import core.StringFlag;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class FlagRegistry {

    /** Values set for flags, by key. */
    public static final class Store {

        private final Map<String, Object> values = new ConcurrentHashMap<>();

        public Object get(BooleanFlag flag) {
            Object value = values.get(flag.key);
            return value != null ? value : flag.defaultValue;
        }

        public Object get(StringFlag flag) {
            Object value = values.get(flag.key);
            return value != null ? value : flag.defaultValue;
        }

        public void put(String key, Object value) {
            values.put(key, value);
        }
    }

    public static final FlagRegistry INSTANCE = new FlagRegistry();

    public final Store store = new Store();
}
