/*
 * Stand-in for Mobile Ads' AdRequest (com.google.android.gms:play-services-ads is served by no
 * registry here): a request for an ad, keeping the network extras bundles it was given (an
 * "npa" = "1" extra asks for non-personalized ads).
 */
package com.google.android.gms.ads;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public final class AdRequest {

    private final Map<Class<?>, Bundle> networkExtras;

    private AdRequest(Map<Class<?>, Bundle> networkExtras) {
        this.networkExtras = networkExtras;
    }

    Bundle getNetworkExtrasBundle(Class<?> adapterClass) {
        return networkExtras.get(adapterClass);
    }

    boolean isNonPersonalized() {
        for (Bundle extras : networkExtras.values()) {
            if (extras != null && "1".equals(extras.getString("npa"))) {
                return true;
            }
        }
        return false;
    }

    public static final class Builder {
        private final Map<Class<?>, Bundle> networkExtras = new HashMap<>();

        public Builder() {
        }

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle networkExtras) {
            this.networkExtras.put(adapterClass, networkExtras);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(new HashMap<>(networkExtras));
        }
    }
}
