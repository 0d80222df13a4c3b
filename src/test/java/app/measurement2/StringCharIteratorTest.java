/*
 * Checks StringCharIterator: for a StringHolder of length n, it yields n StringHolders holding the
 * indexes "0" to "n-1" as strings, and then it stops.
 */
package app.measurement2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.NoSuchElementException;

import org.junit.Test;

public class StringCharIteratorTest {

    @Test
    public void yieldsEachIndexOfTheStringAsAString() {
        StringCharIterator iterator = new StringCharIterator(new StringHolder("abc"));

        for (String expected : new String[]{"0", "1", "2"}) {
            assertTrue(iterator.hasNext());
            // Each element is a new StringHolder whose value is the index, not the character at
            // that index.
            assertEquals(expected, ((StringHolder) iterator.next()).value);
        }
        assertFalse(iterator.hasNext());
    }

    @Test(expected = NoSuchElementException.class)
    public void anEmptyStringHasNoIndex() {
        StringCharIterator iterator = new StringCharIterator(new StringHolder(""));

        assertFalse(iterator.hasNext());
        // With nothing left, next throws NoSuchElementException, which this test expects.
        iterator.next();
    }
}
