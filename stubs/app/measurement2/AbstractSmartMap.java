/*
 * Stand-in for a protobuf-lite internal: a map sorted by key that keeps its first arrayLimit
 * entries in a sorted list and the others in a sorted overflow map. Once made immutable it
 * refuses every change.
 */
package app.measurement2;

import com.google.common.collect.Iterators;

import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public abstract class AbstractSmartMap extends AbstractMap<Comparable, Object> {

    public static int arrayLimit = 16;

    public boolean immutable;

    private final List<SmartMapEntry> entries = new ArrayList<>();

    private Map<Comparable, Object> overflow = new TreeMap<>();

    public int arrayEntryCount() {
        return entries.size();
    }

    public SmartMapEntry arrayEntryAt(int index) {
        return entries.get(index);
    }

    public Iterable<Map.Entry<Comparable, Object>> overflowEntries() {
        return overflow.entrySet();
    }

    public void makeImmutable() {
        if (!immutable) {
            overflow = Collections.unmodifiableMap(overflow);
            immutable = true;
        }
    }

    public void checkMutable() {
        if (immutable) {
            throw new UnsupportedOperationException();
        }
    }

    /** The index of key in the list, or -(insertion point + 1) when it is not there. */
    private int search(Comparable key) {
        int low = 0;
        int high = entries.size() - 1;
        while (low <= high) {
            int mid = (low + high) >>> 1;
            int order = key.compareTo(entries.get(mid).key);
            if (order == 0) {
                return mid;
            }
            if (order < 0) {
                high = mid - 1;
            } else {
                low = mid + 1;
            }
        }
        return -(low + 1);
    }

    @Override
    public Object put(Comparable key, Object value) {
        checkMutable();
        int index = search(key);
        if (index >= 0) {
            return entries.get(index).setValue(value);
        }
        int insertAt = -(index + 1);
        if (insertAt >= arrayLimit) {
            return overflow.put(key, value);
        }
        if (entries.size() == arrayLimit) {
            SmartMapEntry last = entries.remove(arrayLimit - 1);
            overflow.put(last.key, last.value);
        }
        entries.add(insertAt, new SmartMapEntry(this, key, value));
        return null;
    }

    @Override
    public Object get(Object key) {
        int index = search((Comparable) key);
        return index >= 0 ? entries.get(index).value : overflow.get(key);
    }

    @Override
    public int size() {
        return entries.size() + overflow.size();
    }

    @Override
    public Set<Map.Entry<Comparable, Object>> entrySet() {
        return new AbstractSet<Map.Entry<Comparable, Object>>() {
            @Override
            @SuppressWarnings("unchecked")
            public Iterator<Map.Entry<Comparable, Object>> iterator() {
                Iterator arrayPart = entries.iterator();
                // The iterator is unmodifiable in this stub, so removing a present key, clearing a
                // non-empty map or removing through the entry set throws
                // UnsupportedOperationException even before makeImmutable. Protobuf's own sorted
                // small map allows these changes until it is made immutable.
                return Iterators.unmodifiableIterator(Iterators.concat(arrayPart, overflow.entrySet().iterator()));
            }

            @Override
            public int size() {
                return AbstractSmartMap.this.size();
            }
        };
    }
}
