/*
 * Stand-in for a library internal: checks that a provided value is not null, naming it in the
 * error.
 */
package checks;

import com.google.common.base.Preconditions;

public final class ValueCheck {

    private ValueCheck() {
    }

    public static <T> T verify(T value, String name) {
        return Preconditions.checkNotNull(value, "%s must not be null", name);
    }
}
