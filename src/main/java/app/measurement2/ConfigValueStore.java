/*
 * Holder of configuration values, with a separate map for each value type, a string map that
 * starts null, a lock token, an initialization flag, a dirty flag and a key array. The class has
 * no behavior of its own beyond creating the lock.
 */
package app.measurement2;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import shared.LockToken;

public final class ConfigValueStore implements ValueStore {
    public final LockToken lock;
    public final AtomicBoolean initialized = new AtomicBoolean();
    public HashMap<String, String> stringValues = null;
    /**
     * Initial capacity 16 with load factor 1.0 lets each map hold 16 entries before it resizes.
     */
    public final HashMap<String, Boolean> booleanValues = new HashMap<>(16, 1.0f);
    public final HashMap<String, Integer> intValues = new HashMap<>(16, 1.0f);
    public final HashMap<String, Long> longValues = new HashMap<>(16, 1.0f);
    public final HashMap<String, Float> floatValues = new HashMap<>(16, 1.0f);
    public Object defaultValue = null;
    public boolean dirty = false;
    /**
     * Starts as an empty array, never null.
     */
    public String[] keys = new String[0];

    public ConfigValueStore() {
        this.lock = new LockToken();
    }
}
