/*
 * Stand-in for a Mobile Ads internal: the source of a key-signal task, which holds the ad request's
 * parameters.
 */
package ads;

import android.os.Bundle;

public final class KeyTaskSource {

    /** The parameters of the ad request the signal is made for. */
    public static final class Params {

        /** The request's extras. */
        public final Bundle adRequest;

        public Params(Bundle adRequest) {
            this.adRequest = adRequest;
        }
    }

    public final Params params;

    public KeyTaskSource(Bundle adRequest) {
        this.params = new Params(adRequest);
    }
}
