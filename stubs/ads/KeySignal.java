/*
 * Stand-in for a Mobile Ads internal: a signal that carries a (possibly null) encoded key.
 */
package ads;

public final class KeySignal {

    public final String key;

    public final int status;

    public KeySignal(String key, int status) {
        this.key = key;
        this.status = status;
    }
}
