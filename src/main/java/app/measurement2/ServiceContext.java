/*
 * Abstract source of an Android context and of a supplier of an optional ContextConfig, both left
 * to subclasses to provide.
 */
package app.measurement2;

import android.content.Context;
import com.google.common.base.Optional;
import com.google.common.base.Supplier;

public abstract class ServiceContext {
    public abstract Context getContext();

    public abstract Supplier<Optional<ContextConfig>> getTaskProvider();
}
