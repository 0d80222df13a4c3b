/*
 * Stand-in for the ads consent library's ConsentInfoUpdateListener (com.google.android.ads.consent:
 * consent-library is served by no registry here): told the stored consent status.
 */
package com.google.ads.consent;

public interface ConsentInfoUpdateListener {

    void onConsentInfoUpdated(ConsentStatus consentStatus);

    void onFailedToUpdateConsentInfo(String reason);
}
