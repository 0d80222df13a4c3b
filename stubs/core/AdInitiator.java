/*
 * Stand-in for a Mobile Ads internal: what kind of ad started a request.
 */
package core;

public enum AdInitiator {
    AD_INITIATER_UNSPECIFIED,
    BANNER,
    INTERSTITIAL,
    AD_LOADER,
    REWARD_BASED_VIDEO_AD
}
