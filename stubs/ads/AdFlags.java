/*
 * Stand-in for a Mobile Ads internal: the flags the ads code reads.
 */
package ads;

public final class AdFlags {

    /** Whether a key signal carries a freshly made crypto key; off unless set. */
    public static final Flag cryptoKeyFlag = new Flag("crypto_key_signal", Boolean.FALSE);

    private AdFlags() {
    }
}
