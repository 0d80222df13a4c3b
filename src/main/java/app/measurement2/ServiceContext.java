package app.measurement2;

import android.content.Context;
import suppliers.OptionalValue;
import suppliers.ValueSupplier;

public abstract class ServiceContext {
    public abstract Context getContext();

    public abstract ValueSupplier<OptionalValue<ContextConfig>> getTaskProvider();
}
