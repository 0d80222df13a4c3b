/*
 * Stand-in for a Mobile Ads internal: a provider that asks its delegate once and then hands out the
 * same instance (Guava's Suppliers.memoize does the work).
 */
package core;

import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;

public final class SingletonProvider implements ScopedProvider {

    private final Supplier<Object> instance;

    public SingletonProvider(InstanceProvider delegate) {
        this.instance = Suppliers.memoize(delegate::get);
    }

    @Override
    public Object get() {
        return instance.get();
    }
}
