package app.billing2;

import util.BillingUtils;

import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentStatus;
import com.pririlin.MysticMindReader.R;
import com.pririlin.MysticMindReader.ReaderOne_Result;

/**
 * Handles the results of the consent form. It saves the consent choice, or starts the ad-removal
 * purchase if the user asked for that.
 */
public final class OneResultConsentListener extends ConsentFormListener {

    public final ReaderOne_Result reader;

    public OneResultConsentListener(ReaderOne_Result readerOne_Result) {
        this.reader = readerOne_Result;
    }

    @Override // com.google.ads.consent.ConsentFormListener
    public final void onConsentFormClosed(ConsentStatus consentStatus, Boolean bool) {
        String str;
        boolean z;
        // Personalized consent saves true under the userEUShowOptionsValue key.
        if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
            String string = this.reader.getApplicationContext().getResources().getString(R.string.userEUShowOptionsValue);
            z = true;
            str = string;
        } else if (bool.booleanValue()) {
            this.reader.launchPurchase(this.reader.removeAdsProductId);
            return;
        } else {
            // Any other status saves false under the same key as the personalized case.
            str = this.reader.getApplicationContext().getResources().getString(R.string.userEUShowOptionsValue);
            z = false;
        }
        ReaderOne_Result.saveFlag(this.reader.getApplicationContext(), str, z);
    }

    @Override // com.google.ads.consent.ConsentFormListener
    public final void onConsentFormError(String str) {
        BillingUtils.logError("Error loading consent form: ", str, this.reader.getString(R.string.app_name));
    }

    /**
     * Calls h() on the form as soon as this callback fires.
     */
    @Override // com.google.ads.consent.ConsentFormListener
    public final void c() {
        this.reader.consentForm.h();
    }

    @Override // com.google.ads.consent.ConsentFormListener
    public final void d() {
    }
}
