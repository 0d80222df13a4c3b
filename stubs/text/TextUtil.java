/*
 * Stand-in for a library internal: joins strings.
 */
package text;

public final class TextUtil {

    private TextUtil() {
    }

    public static String concat(String first, String second, String third) {
        return first + second + third;
    }
}
