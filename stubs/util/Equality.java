/*
 * Stand-in for a support-library internal (ObjectsCompat): equality where null equals only null.
 */
package util;

import java.util.Objects;

public final class Equality {

    private Equality() {
    }

    public static boolean areEqual(Object a, Object b) {
        return Objects.equals(a, b);
    }
}
