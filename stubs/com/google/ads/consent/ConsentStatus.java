/*
 * Stand-in for the ads consent library's ConsentStatus (com.google.android.ads.consent:consent-library
 * is served by no registry here): what the user agreed to.
 */
package com.google.ads.consent;

public enum ConsentStatus {
    UNKNOWN,
    NON_PERSONALIZED,
    PERSONALIZED
}
