/*
 * Stand-in for a library internal (Suppliers.ofInstance): always gives the instance it was made
 * with.
 */
package suppliers;

public final class InstanceSupplier<T> implements ValueSupplier<T> {

    public final T value;

    public InstanceSupplier(T value) {
        this.value = value;
    }

    @Override
    public T get() {
        return value;
    }
}
