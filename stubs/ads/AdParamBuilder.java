/*
 * Stand-in for a Mobile Ads / Play Billing shared internal: builds a Bundle that holds one string
 * pair.
 */
package ads;

import android.os.Bundle;

public final class AdParamBuilder {

    private AdParamBuilder() {
    }

    public static Bundle of(String key, String value) {
        Bundle bundle = new Bundle(1);
        bundle.putString(key, value);
        return bundle;
    }
}
