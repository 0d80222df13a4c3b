/*
 * Wraps a non-null Listener, a marker interface with no methods, in a final field.
 */
package app.measurement;

import util.Checks;

public final class ListenerHolder {
    public final Listener listener;

    public ListenerHolder(Listener listener) {
        Checks.checkNotNull(listener);
        this.listener = listener;
    }

    public interface Listener {
    }
}
