/*
 * Runs after the consent SDK answers ReaderEight_Page_II's status request. It records the result
 * with ReaderEight_Page_II.saveAdPreference and calls ReaderEight_Page_II.loadAds with the same
 * personalization flag, or asks the screen to open its consent form. In the EEA-or-unknown branch
 * the show-options key is written before the switch, so it is set whichever status arrives. The
 * value key always holds the boolean that loadAds receives.
 */
package app.billing2;

import android.util.Log;

import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.pririlin.MysticMindReader.R;
import com.pririlin.MysticMindReader.ReaderEight_Page_II;

/**
 * Answers ReaderEight_Page_II's consent request. In the EEA (or where the location is unknown) it saves
 * the show-options flag and loads ads as the stored status says, or shows the consent form while
 * the status is unknown; elsewhere it loads personalized ads.
 */
public final class ReaderEightPageIIConsentListener implements ConsentInfoUpdateListener {

	/** The reader. */
	public final ReaderEight_Page_II reader;

	public ReaderEightPageIIConsentListener(final ReaderEight_Page_II reader) {
		this.reader = reader;
	}

	@Override
	public void onConsentInfoUpdated(ConsentStatus consentStatus) {
		ConsentInformation consentInformation = ConsentInformation.getInstance(reader.getBaseContext());
		// An unknown location is handled as if it were in the EEA.
		if (consentInformation.isRequestLocationInEeaOrUnknown()) {
			final String key = reader.getApplicationContext().getResources().getString(R.string.userEUShowOptions);
			ReaderEight_Page_II.saveAdPreference(reader.getApplicationContext(), key, true);

			switch (consentStatus) {
				case PERSONALIZED:
					final String keyVal = reader.getApplicationContext().getResources().getString(R.string.userEUShowOptionsValue);
					ReaderEight_Page_II.saveAdPreference(reader.getApplicationContext(), keyVal, true);
					ReaderEight_Page_II.loadAds(reader, Boolean.TRUE);
					break;
				// Stores false and requests non-personalized ads, keeping the preference and the
				// ad request consistent.
				case NON_PERSONALIZED:
					final String keyVal1 = reader.getApplicationContext().getResources().getString(R.string.userEUShowOptionsValue);
					ReaderEight_Page_II.saveAdPreference(reader.getApplicationContext(), keyVal1, false);
					ReaderEight_Page_II.loadAds(reader, Boolean.FALSE);
					break;
				// No ad request is made yet; it waits for the consent form's choice.
				case UNKNOWN:
					reader.showConsentForm();
					break;
			}
		} else {
			// Only the value key is written here, as true; the show-options key is left as it was.
			Log.d(reader.getString(R.string.app_name), "Not in EU, displaying normal ads");
			final String key = reader.getApplicationContext().getResources().getString(R.string.userEUShowOptionsValue);
			ReaderEight_Page_II.saveAdPreference(reader.getApplicationContext(), key, true);
			ReaderEight_Page_II.loadAds(reader, Boolean.TRUE);
		}
	}

	@Override
	public void onFailedToUpdateConsentInfo(String errorDescription) {
		// The failure is only logged, and no ad request follows.
		Log.d(reader.getString(R.string.app_name), "Failed to update consent info: " + errorDescription);
	}
}
