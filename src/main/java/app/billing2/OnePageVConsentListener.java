package app.billing2;

import android.util.Log;

import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.pririlin.MysticMindReader.R;
import com.pririlin.MysticMindReader.ReaderOne_Page_V;

/**
 * Consent-info listener of ReaderOne_Page_V. In the EEA, or where the location is unknown, it saves that
 * the consent options may be shown and then loads ads as the stored consent allows, or shows the
 * consent form while the consent is still unknown. Elsewhere it loads personalized ads.
 */
public final class OnePageVConsentListener implements ConsentInfoUpdateListener {
    /**
     * The screen whose static savers and ad loader the callbacks use; it also supplies the context
     * for every lookup.
     */
    public final ReaderOne_Page_V reader;

    public OnePageVConsentListener(ReaderOne_Page_V reader) {
        this.reader = reader;
    }

    @Override
    public void onConsentInfoUpdated(ConsentStatus consentStatus) {
        // User's consent status successfully updated.
        ConsentInformation consentInformation = ConsentInformation.getInstance(reader.getBaseContext());
        if (consentInformation.isRequestLocationInEeaOrUnknown()) {
            // Users in the European Economic Area (EEA) must be shown a screen asking for their
            // consent; the flag makes the consent menu item visible.
            String key = reader.getApplicationContext().getResources().getString(R.string.userEUShowOptions);
            // Written before the switch, so the flag is set even while the status is still UNKNOWN
            // and only the form is shown.
            ReaderOne_Page_V.savePreference(reader.getApplicationContext(), key, true);

            // The value key mirrors the status: true for PERSONALIZED, false for NON_PERSONALIZED.
            // initAds receives the same Boolean.
            switch (consentStatus) {
                case PERSONALIZED:
                    String keyVal = reader.getApplicationContext().getResources().getString(R.string.userEUShowOptionsValue);
                    ReaderOne_Page_V.savePreference(reader.getApplicationContext(), keyVal, true);
                    ReaderOne_Page_V.initAds(reader, Boolean.TRUE);
                    break;
                case NON_PERSONALIZED:
                    String keyVal1 = reader.getApplicationContext().getResources().getString(R.string.userEUShowOptionsValue);
                    ReaderOne_Page_V.savePreference(reader.getApplicationContext(), keyVal1, false);
                    ReaderOne_Page_V.initAds(reader, Boolean.FALSE);
                    break;
                // No ads are loaded on this path.
                case UNKNOWN:
                    // The consent form records the choice.
                    reader.showConsentForm();
                    break;
            }
        } else {
            // Users outside the EEA do not require consent to store and access data.
            Log.d(reader.getString(R.string.app_name), "Not in EU, displaying normal ads");
            // Outside the EEA only the value key is written, always true. The show-options key is
            // left as it was.
            String key = reader.getApplicationContext().getResources().getString(R.string.userEUShowOptionsValue);
            ReaderOne_Page_V.savePreference(reader.getApplicationContext(), key, true);
            ReaderOne_Page_V.initAds(reader, Boolean.TRUE);
        }
    }

    @Override
    public void onFailedToUpdateConsentInfo(String errorDescription) {
        // Only logs. When the update fails, no ads are loaded and no preference changes.
        Log.d(reader.getString(R.string.app_name), "Error updating consent info: " + errorDescription);
    }
}
