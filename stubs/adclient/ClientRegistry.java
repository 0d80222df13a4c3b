/*
 * Stand-in for a Mobile Ads internal: the client-side registry, which holds the values set for
 * flags; a flag that is not set has its default value.
 */
package adclient;

import ads.Flag;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ClientRegistry {

    /** Values set for flags, by key. */
    public static final class FlagValues {

        private final Map<String, Object> values = new ConcurrentHashMap<>();

        public Object get(Flag flag) {
            Object value = values.get(flag.key);
            return value != null ? value : flag.defaultValue;
        }

        public void put(Flag flag, Object value) {
            values.put(flag.key, value);
        }
    }

    public static final ClientRegistry instance = new ClientRegistry();

    public final FlagValues flags = new FlagValues();
}
