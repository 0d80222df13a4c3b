/*
 * Stand-in for a Mobile Ads internal: the user's consent for signals, handed to the signal
 * generator.
 */
package core;

public final class ConsentState {

    public final boolean signalsAllowed;

    public ConsentState(boolean signalsAllowed) {
        this.signalsAllowed = signalsAllowed;
    }
}
