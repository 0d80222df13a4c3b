/*
 * Stand-in for a Kotlin-compiled library helper (obfuscated na): starts a StringBuilder with a
 * string.
 */
package a4;

public final class na {

    private na() {
    }

    public static StringBuilder e(String start) {
        return new StringBuilder(start);
    }
}
