/*
 * Stand-in for an Analytics internal: tells the reserved user properties, those the measurement
 * code sets itself (AdUtils.RESERVED_PARAM_ALIASES), from the app's own.
 */
package app.measurement;

import app.measurement2.AdUtils;

import java.util.Arrays;

public final class UserPropertyValidator {

    private UserPropertyValidator() {
    }

    public static boolean isReservedName(String name) {
        return Arrays.asList(AdUtils.RESERVED_PARAM_ALIASES).contains(name);
    }
}
