/*
 * Stand-in for Mobile Ads' AdSize (com.google.android.gms:play-services-ads is served by no
 * registry here): the width and height of a banner, in dp.
 */
package com.google.android.gms.ads;

public final class AdSize {

    /** The standard banner, 320x50 dp. */
    public static final AdSize BANNER = new AdSize(320, 50);

    final int width;
    final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
