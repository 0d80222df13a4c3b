/*
 * Stand-in for a Mobile Ads internal: passes a message on to its receiver.
 */
package core;

public final class Relay {

    /** Takes delivered messages. */
    public interface Receiver {

        void deliver(String message);
    }

    public final Receiver target;

    public Relay(Receiver target) {
        this.target = target;
    }
}
