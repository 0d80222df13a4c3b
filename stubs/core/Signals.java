/*
 * Stand-in for a Mobile Ads internal: wraps a signal for the queue, stamped with the current time.
 */
package core;

public final class Signals {

    private Signals() {
    }

    public static QueuedSignal wrap(Signal signal) {
        return new QueuedSignal(signal, System.currentTimeMillis());
    }
}
