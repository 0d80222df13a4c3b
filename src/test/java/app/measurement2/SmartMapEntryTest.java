/*
 * Checks SmartMapEntry against the Map.Entry contract: equality and hash with a standard
 * SimpleEntry, null values, ordering by key alone, and key=value printing. setValue returns the
 * old value until the owning map becomes immutable, after which it throws and leaves the value as
 * it was.
 */
package app.measurement2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.AbstractMap;

import org.junit.Test;

public class SmartMapEntryTest {
    private final ImmutableSmartMap owner = new ImmutableSmartMap();

    @Test
    public void equalsAndHashCodeFollowTheMapEntryContract() {
        // The owner is the map whose immutable state decides whether setValue is allowed.
        SmartMapEntry entry = new SmartMapEntry(owner, "key", 7);
        AbstractMap.SimpleEntry<String, Integer> same = new AbstractMap.SimpleEntry<>("key", 7);

        assertTrue(entry.equals(same));
        // Equality holds in both directions, which requires matching the standard entry rules for
        // key and value.
        assertTrue(same.equals(entry));
        // The contract fixes the hash as the key's hash XOR the value's hash, so both entries must
        // produce the same number.
        assertEquals(same.hashCode(), entry.hashCode());
        assertNotEquals(entry, new AbstractMap.SimpleEntry<>("key", 8));
        assertNotEquals(entry, new AbstractMap.SimpleEntry<>("other", 7));
        // A null value counts as equal to null and hashes as 0, as SimpleEntry does.
        assertEquals(new SmartMapEntry(owner, "key", null), new AbstractMap.SimpleEntry<>("key", null));
        assertEquals(new AbstractMap.SimpleEntry<>("key", null).hashCode(), new SmartMapEntry(owner, "key", null).hashCode());
    }

    @Test
    public void entriesOrderByKeyAndPrintAsKeyEqualsValue() {
        assertTrue(new SmartMapEntry(owner, 1, "z").compareTo(new SmartMapEntry(owner, 2, "a")) < 0);
        // The values differ but the keys match, so compareTo gives 0 because only the key is
        // compared.
        assertEquals(0, new SmartMapEntry(owner, 2, "z").compareTo(new SmartMapEntry(owner, 2, "a")));
        assertEquals("1=one", new SmartMapEntry(owner, 1, "one").toString());
        assertEquals("1=null", new SmartMapEntry(owner, 1, null).toString());
    }

    @Test
    public void setValueReturnsThePreviousValueUntilTheOwnerIsImmutable() {
        SmartMapEntry entry = new SmartMapEntry(owner, "key", "old");

        // setValue returns the previous value, as Map.Entry requires.
        assertEquals("old", entry.setValue("new"));
        assertEquals("new", entry.getValue());
        // Making the owner immutable also locks entries created earlier.
        owner.makeImmutable();
        try {
            entry.setValue("newer");
            fail("an entry of an immutable map took a value");
        } catch (UnsupportedOperationException expected) {
        }
        // The refused call leaves the old value in place.
        assertEquals("new", entry.getValue());
    }
}
