/*
 * Stand-in for a library internal (an Optional): a value that may be absent (null).
 */
package suppliers;

public final class OptionalValue<T> {

    public final T value;

    public OptionalValue(T value) {
        this.value = value;
    }
}
