/*
 * Stand-in for a Play services internal: wraps an object to pass it through a service interface.
 */
package dynamic;

public final class WrappedValue<T> {

    public final T value;

    public WrappedValue(T value) {
        this.value = value;
    }
}
