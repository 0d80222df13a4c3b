/*
 * Stand-in for an obfuscated support-library media class (a): r() hands out the value it holds.
 */
package android.support.v4.media;

public class a_2 {

    private final Object value;

    public a_2(Object value) {
        this.value = value;
    }

    public Object r() {
        return value;
    }
}
