/*
 * Stand-in for the ads consent library's ConsentFormListener (com.google.android.ads.consent:
 * consent-library is served by no registry here): told what the consent form did.
 */
package com.google.ads.consent;

public abstract class ConsentFormListener {

    public void onConsentFormLoaded() {
    }

    public void onConsentFormError(String reason) {
    }

    public void onConsentFormOpened() {
    }

    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
    }
}
