package app.measurement2;

import suppliers.InstanceSupplier;
import suppliers.ValueSupplier;

public final class ProviderHolder implements ValueSupplier {
    public static ProviderHolder INSTANCE = new ProviderHolder();
    public final InstanceSupplier provider;

    public ProviderHolder() {
        FlagsImpl factory = new FlagsImpl();
        this.provider = new InstanceSupplier<>(factory);
    }

    @Override
    public final Object get() {
        return (Flags) this.provider.value;
    }
}
