/*
 * Handles the consent form's events for ReaderTwo_Result: it shows the form as soon as it loads
 * and stores the user's choice when it closes. A user who picks the ad-free option is sent to the
 * purchase flow instead. Load errors are only logged.
 */
package app.billing2;

import android.util.Log;

import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentStatus;
import com.pririlin.MysticMindReader.R;
import com.pririlin.MysticMindReader.ReaderTwo_Result;

public final class TwoResultConsentListener extends ConsentFormListener {

    public final ReaderTwo_Result reader;

    public TwoResultConsentListener(ReaderTwo_Result readerTwo_Result) {
        this.reader = readerTwo_Result;
    }

    @Override // com.google.ads.consent.ConsentFormListener
    public final void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
        String key;
        boolean personalized;
        // PERSONALIZED stores true even when the ad-free flag is also set, because this test comes
        // first. Any other status stores false unless ad-free was chosen.
        if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
            key = this.reader.getApplicationContext().getResources().getString(R.string.userEUShowOptionsValue);
            personalized = true;
        } else if (userPrefersAdFree) {
            // Returns before any save, so the stored consent value stays unchanged while the
            // purchase runs.
            this.reader.launchPurchase(this.reader.productId);
            return;
        } else {
            key = this.reader.getApplicationContext().getResources().getString(R.string.userEUShowOptionsValue);
            personalized = false;
        }
        ReaderTwo_Result.saveBooleanPreference(this.reader.getApplicationContext(), key, personalized);
    }

    @Override // com.google.ads.consent.ConsentFormListener
    public final void onConsentFormError(String errorDescription) {
        Log.d(this.reader.getString(R.string.app_name), "Error loading consent form: " + errorDescription);
    }

    /**
     * Shows the form as soon as it has loaded.
     */
    @Override // com.google.ads.consent.ConsentFormListener
    public final void onConsentFormLoaded() {
        // Relies on reader.consentForm already holding the form whose load triggered this
        // callback.
        this.reader.consentForm.show();
    }

    @Override // com.google.ads.consent.ConsentFormListener
    public final void onConsentFormOpened() {
    }
}
