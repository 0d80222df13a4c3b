/*
 * Stand-in for a Mobile Ads internal: one signal, as its encoded payload.
 */
package core;

public final class Signal {

    public final String payload;

    public Signal(String payload) {
        this.payload = payload;
    }
}
