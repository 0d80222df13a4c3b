/*
 * Supplier singleton that hands out one FlagsImpl created in its constructor, held through a
 * fixed-instance supplier so each get returns that same object.
 */
package app.measurement2;

import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;

public final class ProviderHolder implements Supplier {
    /**
     * Not final, so the shared instance can be reassigned.
     */
    public static ProviderHolder INSTANCE = new ProviderHolder();
    public final Supplier provider;

    public ProviderHolder() {
        FlagsImpl factory = new FlagsImpl();
        this.provider = Suppliers.ofInstance(factory);
    }

    @Override
    public final Object get() {
        return (Flags) this.provider.get();
    }
}
