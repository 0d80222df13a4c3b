package app.billing2;

import android.util.Log;

import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.pririlin.MysticMindReader.R;
import com.pririlin.MysticMindReader.ReaderSeven_Result;

/**
 * Consent-info listener for ReaderSeven_Result. In the EEA, or where the location is unknown, it follows the
 * user's consent status; elsewhere it starts personalized ads.
 */
public final class ReaderSevenResultConsentListener implements ConsentInfoUpdateListener {

	/** The reader. */
	public final ReaderSeven_Result reader;

	/**
	 * Keeps a strong reference to the result page for as long as this listener is referenced.
	 */
	public ReaderSevenResultConsentListener(final ReaderSeven_Result reader) {
		this.reader = reader;
	}

	@Override
	public final void onConsentInfoUpdated(final ConsentStatus consentStatus) {
		ConsentInformation consentInformation = ConsentInformation.getInstance(reader.getBaseContext());
		// A location that cannot be determined counts as the EEA.
		if (consentInformation.isRequestLocationInEeaOrUnknown()) {
			// Users in the European Economic Area (EEA) must be shown a screen asking for their
			// consent; the flag makes the consent menu item visible.
			final String key = reader.getApplicationContext().getResources().getString(R.string.userEUShowOptions);
			// Saved ahead of the switch, so it holds even when only the form is shown.
			ReaderSeven_Result.saveConsentPreference(reader.getApplicationContext(), key, true);

			// All three ConsentStatus values have a case; a null status would throw
			// NullPointerException at this switch.
			switch (consentStatus) {
				case PERSONALIZED:
					final String keyVal = reader.getApplicationContext().getResources().getString(R.string.userEUShowOptionsValue);
					// The stored value mirrors the initAds flag: true here, false for
					// NON_PERSONALIZED.
					ReaderSeven_Result.saveConsentPreference(reader.getApplicationContext(), keyVal, true);
					ReaderSeven_Result.initAds(reader, Boolean.TRUE);
					break;
				case NON_PERSONALIZED:
					final String keyVal1 = reader.getApplicationContext().getResources().getString(R.string.userEUShowOptionsValue);
					ReaderSeven_Result.saveConsentPreference(reader.getApplicationContext(), keyVal1, false);
					ReaderSeven_Result.initAds(reader, Boolean.FALSE);
					break;
				case UNKNOWN:
					// No ads start here, and the stored value is left as it was.
					reader.showConsentForm();
					break;
			}
		} else {
			// Users outside the EEA do not require consent to store and access data.
			Log.d(reader.getString(R.string.app_name), "Not in EU, displaying normal ads");
			final String key = reader.getApplicationContext().getResources().getString(R.string.userEUShowOptionsValue);
			ReaderSeven_Result.saveConsentPreference(reader.getApplicationContext(), key, true);
			ReaderSeven_Result.initAds(reader, Boolean.TRUE);
		}
	}

	@Override
	public final void onFailedToUpdateConsentInfo(final String errorDescription) {
		// Only logs; nothing is saved and no ads start on this path.
		Log.d(reader.getString(R.string.app_name), "Failed to update consent info: " + errorDescription);
	}
}
