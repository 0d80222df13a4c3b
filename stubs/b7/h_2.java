/*
 * Stand-in for a Kotlin stdlib internal (obfuscated h, Intrinsics): null checks and equality,
 * done by kotlin.jvm.internal.Intrinsics itself.
 */
package b7;

import kotlin.jvm.internal.Intrinsics;

public final class h_2 {

    private h_2() {
    }

    /** Equality that treats two nulls as equal. */
    public static boolean a(Object first, Object second) {
        return Intrinsics.areEqual(first, second);
    }

    /** Throws if a non-null expression's value is null. */
    public static void d(Object value, String expression) {
        Intrinsics.checkNotNullExpressionValue(value, expression);
    }

    /** Throws if a non-null parameter is null. */
    public static void e(Object value, String paramName) {
        Intrinsics.checkNotNullParameter(value, paramName);
    }
}
