/*
 * Stand-in for a Kotlin stdlib internal (kotlin.internal.PlatformImplementations): the platform's
 * default random source, one java.util.Random per thread. The stdlib's own class hands out a
 * kotlin.random.Random, not the RandomBase of this package, so it stands in here.
 */
package random;

public class PlatformImplementations {

    /** The platform implementations in use. */
    public static final PlatformImplementations IMPLEMENTATIONS = new PlatformImplementations();

    /** The default random source. */
    public RandomBase defaultPlatformRandom() {
        return new ThreadLocalRandomSource();
    }
}
