/*
 * Stand-in for a Mobile Ads internal (Dagger's provision check): a provided value must not be null.
 */
package core;

import com.google.common.base.Preconditions;

public final class Checks {

    private Checks() {
    }

    public static <T> T notNull(T value) {
        return Preconditions.checkNotNull(value, "Cannot return null from a non-@Nullable provider");
    }
}
