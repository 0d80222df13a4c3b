/*
 * Stand-in for a Mobile Ads internal: a signal waiting in the queue, with when it was queued.
 */
package core;

public final class QueuedSignal {

    public final Signal signal;

    public final long queuedAtMillis;

    public QueuedSignal(Signal signal, long queuedAtMillis) {
        this.signal = signal;
        this.queuedAtMillis = queuedAtMillis;
    }
}
