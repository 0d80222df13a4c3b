/*
 * Checks that makeImmutable on an ImmutableSmartMap freezes the map and the list value of each
 * repeated field. It fills both the array part and the overflow part. Values of fields that are
 * not repeated stay as they are, and put then throws UnsupportedOperationException.
 */
package app.measurement2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class ImmutableSmartMapTest {
    /**
     * A key whose even numbers count as repeated fields and which orders by number, as the map's
     * sorted storage needs.
     */
    private static final class Field implements FieldInfo {
        final int number;

        Field(int number) {
            this.number = number;
        }

        @Override
        public boolean isRepeated() {
            return number % 2 == 0;
        }

        @Override
        public int compareTo(Object other) {
            return Integer.compare(number, ((Field) other).number);
        }
    }

    @Test
    public void makeImmutableFreezesRepeatedValuesAndTheMap() {
        ImmutableSmartMap map = new ImmutableSmartMap();
        // Two more fields than the array holds, so that both parts of the map are filled.
        int count = AbstractSmartMap.arrayLimit + 2;
        for (int i = 0; i < count; i++) {
            // Even, repeated fields get a mutable ArrayList, so any add that still works after
            // makeImmutable would show the freeze missed it.
            map.put(new Field(i), i % 2 == 0 ? new ArrayList<>(Collections.singletonList(i)) : "single");
        }
        map.makeImmutable();

        // Freezing keeps every entry, in both parts.
        assertEquals(count, map.size());
        for (Map.Entry<Comparable, Object> entry : map.entrySet()) {
            if (((Field) entry.getKey()).isRepeated()) {
                try {
                    ((List) entry.getValue()).add(0);
                    fail("a repeated value of field " + ((Field) entry.getKey()).number + " can still change");
                } catch (UnsupportedOperationException expected) {
                }
            } else {
                assertEquals("single", entry.getValue());
            }
        }
        assertTrue(map.immutable);
        try {
            // Even a new key is refused once the map is immutable.
            map.put(new Field(count), "late");
            fail("an immutable map took a new field");
        } catch (UnsupportedOperationException expected) {
        }
    }
}
