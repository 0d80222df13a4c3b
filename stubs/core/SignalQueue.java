/*
 * Stand-in for a Mobile Ads internal: the queue of signals waiting to be sent; callers lock it.
 */
package core;

import java.util.ArrayDeque;
import java.util.Deque;

public final class SignalQueue {

    public final Deque<QueuedSignal> items = new ArrayDeque<>();
}
