/*
 * Stand-in for a Kotlin stdlib internal (obfuscated b, PlatformImplementations): the platform's
 * default random source, one java.util.Random per thread.
 */
package w6;

import random.RandomBase;
import random.ThreadLocalRandomSource;

public class b_2 {

    /** The platform implementations in use. */
    public static final b_2 a = new b_2();

    /** The default random source. */
    public RandomBase b() {
        return new ThreadLocalRandomSource();
    }
}
