/*
 * Stand-in for the AdMob mediation adapter class of Mobile Ads (com.google.android.gms:
 * play-services-ads is served by no registry here): only a marker, the key under which an
 * AdRequest keeps its network extras.
 */
package com.google.ads.mediation.admob;

public final class AdMobAdapter {

    private AdMobAdapter() {
    }
}
