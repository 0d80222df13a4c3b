package app.billing2;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.pririlin.MysticMindReader.R;
import com.pririlin.MysticMindReader.ReaderOne_Page_I;
import com.pririlin.MysticMindReader.ReaderTwo;

/**
 * Consent-info listener of ReaderOne_Page_I and of ReaderTwo (one of the two is set). In the EEA,
 * or where the location is unknown, it saves that the consent options may be shown and then loads
 * ads as the stored consent allows, or shows the consent form while the consent is still unknown.
 * Elsewhere it loads personalized ads.
 */
public final class ConsentUpdateListener implements ConsentInfoUpdateListener {
    /**
     * The screen as an Activity, whichever constructor ran. It is used for every context, resource
     * and string lookup.
     */
    public final Activity reader;
    /**
     * Exactly one of readerOne and readerTwo is non-null. Each helper below picks the screen by
     * testing readerOne.
     */
    public final ReaderOne_Page_I readerOne;
    public final ReaderTwo readerTwo;

    /**
     * For ReaderOne_Page_I, so readerTwo stays null.
     */
    public ConsentUpdateListener(ReaderOne_Page_I reader) {
        this.reader = reader;
        this.readerOne = reader;
        this.readerTwo = null;
    }

    /**
     * For ReaderTwo. readerOne stays null, so every helper takes its else branch.
     */
    public ConsentUpdateListener(ReaderTwo reader) {
        this.reader = reader;
        this.readerOne = null;
        this.readerTwo = reader;
    }

    /** Saves a consent preference through the screen's own saver. */
    private void saveConsentChoice(Context context, String key, boolean value) {
        if (readerOne != null) {
            ReaderOne_Page_I.saveConsentChoice(context, key, value);
        } else {
            ReaderTwo.saveConsentChoice(context, key, value);
        }
    }

    /** Loads the banner through the screen's own ad loader. */
    private void loadAds(Boolean personalized) {
        if (readerOne != null) {
            ReaderOne_Page_I.initAds(readerOne, personalized);
        } else {
            ReaderTwo.loadAds(readerTwo, personalized);
        }
    }

    /**
     * Shows the form of the screen this listener was built for.
     */
    private void showConsentForm() {
        if (readerOne != null) {
            readerOne.showConsentForm();
        } else {
            readerTwo.showConsentForm();
        }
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
            saveConsentChoice(reader.getApplicationContext(), key, true);

            // The value key mirrors the status: true for PERSONALIZED, false for NON_PERSONALIZED.
            // loadAds receives the same Boolean.
            switch (consentStatus) {
                case PERSONALIZED:
                    String keyVal = reader.getApplicationContext().getResources().getString(R.string.userEUShowOptionsValue);
                    saveConsentChoice(reader.getApplicationContext(), keyVal, true);
                    loadAds(Boolean.TRUE);
                    break;
                case NON_PERSONALIZED:
                    String keyVal1 = reader.getApplicationContext().getResources().getString(R.string.userEUShowOptionsValue);
                    saveConsentChoice(reader.getApplicationContext(), keyVal1, false);
                    loadAds(Boolean.FALSE);
                    break;
                // No ads are loaded on this path. The consent form takes the choice.
                case UNKNOWN:
                    // The consent form records the choice.
                    showConsentForm();
                    break;
            }
        } else {
            // Users outside the EEA do not require consent to store and access data.
            Log.d(reader.getString(R.string.app_name), "Not in EU, displaying normal ads");
            // Outside the EEA only the value key is written, always true. The show-options key is
            // left as it was.
            String key = reader.getApplicationContext().getResources().getString(R.string.userEUShowOptionsValue);
            saveConsentChoice(reader.getApplicationContext(), key, true);
            loadAds(Boolean.TRUE);
        }
    }

    @Override
    public void onFailedToUpdateConsentInfo(String errorDescription) {
        // Only logs. When the update fails, no ads are loaded and no preference changes.
        Log.d(reader.getString(R.string.app_name), "Error updating consent info: " + errorDescription);
    }
}
