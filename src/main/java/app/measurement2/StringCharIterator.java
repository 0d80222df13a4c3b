/*
 * Iterates over the positions of a held string, handing out each index from 0 to length minus one,
 * wrapped in a new StringHolder. A three-character string yields 0, 1 and 2.
 */
package app.measurement2;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class StringCharIterator implements Iterator {
    public final StringHolder string;
    public int index = 0;

    public StringCharIterator(StringHolder stringHolder) {
        this.string = stringHolder;
    }

    // Yields each index of the string, as a string value.
    @Override
    public final Object next() {
        // The length is read afresh on each call rather than captured when the iterator is
        // created.
        if (this.index < this.string.value.length()) {
            int i = this.index;
            this.index = i + 1;
            return new StringHolder(String.valueOf(i));
        }
        // Past the end, or at once for an empty string, next throws NoSuchElementException.
        throw new NoSuchElementException();
    }

    @Override
    public final boolean hasNext() {
        // Uses the same bound as next, so hasNext is true exactly when next would return a value.
        return this.index < this.string.value.length();
    }
}
