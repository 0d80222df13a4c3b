/*
 * Mutable key-value entry owned by an AbstractSmartMap. Entries are ordered by key alone, while
 * equality and hashing follow the Map.Entry contract, so an entry can be compared with any map's
 * entries. setValue asks the owning map to confirm it is still mutable before changing the value.
 */
package app.measurement2;

import java.util.Map;

public final class SmartMapEntry implements Comparable, Map.Entry {
    public final Comparable key;
    public final AbstractSmartMap owner;
    public Object value;

    public SmartMapEntry(AbstractSmartMap abstractSmartMap, Comparable comparable, Object obj) {
        this.owner = abstractSmartMap;
        this.key = comparable;
        this.value = obj;
    }

    @Override
    public final int compareTo(Object obj) {
        // Only the keys are compared, so two entries with equal keys and different values compare
        // as 0; the argument must be a SmartMapEntry or the cast fails.
        return this.key.compareTo(((SmartMapEntry) obj).key);
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof Map.Entry)) {
            return false;
        }
        Map.Entry entry = (Map.Entry) obj;
        Comparable k = this.key;
        // A null key or value matches only null; otherwise equals decides, so any Map.Entry with
        // equal key and value counts as equal.
        return (k == null ? entry.getKey() == null : k.equals(entry.getKey())) && (this.value == null ? entry.getValue() == null : this.value.equals(entry.getValue()));
    }

    @Override
    public final Object getKey() {
        return this.key;
    }

    @Override
    public final Object getValue() {
        return this.value;
    }

    @Override
    public final int hashCode() {
        int i;
        // A null key or value contributes 0; key hash 6 with value hash 3 gives 6 ^ 3 = 5.
        int hashCode = this.key == null ? 0 : this.key.hashCode();
        Object v = this.value;
        if (v == null) {
            i = 0;
        } else {
            i = v.hashCode();
        }
        return hashCode ^ i;
    }

    @Override
    public final Object setValue(Object v) {
        int i = AbstractSmartMap.arrayLimit;
        // Runs before the write, so if checkMutable throws, the old value stays in place.
        this.owner.checkMutable();
        Object previous = this.value;
        this.value = v;
        return previous;
    }

    @Override
    public final String toString() {
        // Renders as key=value, with a null key or value printed as null.
        return this.key + "=" + this.value;
    }
}
