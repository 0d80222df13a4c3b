/*
 * Stand-in for a Mobile Ads internal: provides the application context.
 */
package core;

import android.content.Context;

public final class ContextProvider implements ScopedProvider {

    private final Context context;

    public ContextProvider(Context context) {
        this.context = context;
    }

    public Context provideContext() {
        return context;
    }

    @Override
    public Object get() {
        return provideContext();
    }
}
