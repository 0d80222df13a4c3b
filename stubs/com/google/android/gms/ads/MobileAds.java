/*
 * Stand-in for Mobile Ads' MobileAds (com.google.android.gms:play-services-ads is served by no
 * registry here): initialization and the process-wide request configuration.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {

    private static RequestConfiguration requestConfiguration = new RequestConfiguration.Builder().build();

    private MobileAds() {
    }

    /**
     * Does nothing in this stub.
     */
    public static void initialize(Context context) {
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        requestConfiguration = configuration;
    }

    public static RequestConfiguration getRequestConfiguration() {
        return requestConfiguration;
    }
}
