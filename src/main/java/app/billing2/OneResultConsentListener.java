/*
 * Handles the consent form for a ReaderOne_Result screen. It shows the form as soon as it loads.
 * When the form closes, it either starts the purchase of removeAdsProductId or saves a boolean
 * preference under one resource key. PERSONALIZED saves true. An ad-free choice saves nothing and
 * launches the purchase. Anything else saves false.
 */
package app.billing2;

import android.util.Log;

import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentStatus;
import com.pririlin.MysticMindReader.R;
import com.pririlin.MysticMindReader.ReaderOne_Result;

public final class OneResultConsentListener extends ConsentFormListener {

    /**
     * The screen that owns consentForm and removeAdsProductId and supplies the context for
     * resources and preferences.
     */
    public final ReaderOne_Result reader;

    public OneResultConsentListener(ReaderOne_Result readerOne_Result) {
        this.reader = readerOne_Result;
    }

    @Override // com.google.ads.consent.ConsentFormListener
    public final void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
        String key;
        boolean personalized;
        // PERSONALIZED is tested first, so it wins even if userPrefersAdFree is true.
        if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
            key = this.reader.getApplicationContext().getResources().getString(R.string.userEUShowOptionsValue);
            personalized = true;
        } else if (userPrefersAdFree) {
            this.reader.launchPurchase(this.reader.removeAdsProductId);
            return;
        } else {
            key = this.reader.getApplicationContext().getResources().getString(R.string.userEUShowOptionsValue);
            personalized = false;
        }
        // Both saving branches use the userEUShowOptionsValue key. For example, NON_PERSONALIZED
        // with userPrefersAdFree false stores false.
        ReaderOne_Result.saveBooleanPreference(this.reader.getApplicationContext(), key, personalized);
    }

    @Override // com.google.ads.consent.ConsentFormListener
    public final void onConsentFormError(String errorDescription) {
        // Only logged at debug level under the app name. The form is not reloaded.
        Log.d(this.reader.getString(R.string.app_name), "Error loading consent form: " + errorDescription);
    }

    /**
     * Shows the form as soon as it has loaded.
     */
    @Override // com.google.ads.consent.ConsentFormListener
    public final void onConsentFormLoaded() {
        // consentForm must already be assigned on the screen before loading finishes, since it is
        // read here.
        this.reader.consentForm.show();
    }

    @Override // com.google.ads.consent.ConsentFormListener
    public final void onConsentFormOpened() {
    }
}
