/*
 * Stand-in for a Kotlin stdlib internal (the thread-local storage of its fallback random): each
 * thread gets its own java.util.Random.
 */
package random;

import java.util.Random;

public final class ImplStorage extends ThreadLocal<Random> {

    @Override
    protected Random initialValue() {
        return new Random();
    }
}
