/*
 * Stand-in for a library internal (a Supplier): gives a value.
 */
package suppliers;

public interface ValueSupplier<T> {

    T get();
}
