package app.billing2;

import android.util.Log;

import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.pririlin.MysticMindReader.R;
import com.pririlin.MysticMindReader.ReaderFive_three;

/**
 * Consent update listener for ReaderFive_three. In the EEA, or where the location is unknown, it makes the
 * consent menu item available and starts ads by the stored consent, or shows the consent form when
 * the consent is still unknown; elsewhere it starts personalized ads.
 */
public final class ReaderFiveThreeConsentListener implements ConsentInfoUpdateListener {
	public final ReaderFive_three reader;

	/**
	 * Keeps the page whose contexts, ads and consent form the callbacks use.
	 */
	public ReaderFiveThreeConsentListener(ReaderFive_three reader) {
		this.reader = reader;
	}

	@Override
	public void onConsentInfoUpdated(ConsentStatus consentStatus) {
		// User's consent status successfully updated.
		ConsentInformation consentInformation = ConsentInformation.getInstance(reader.getBaseContext());
		// Also true when the location cannot be determined, so those users get the form as well.
		if (consentInformation.isRequestLocationInEeaOrUnknown()) {
			// Users in the European Economic Area (EEA) must be shown a screen
			// asking for their consent.
			final String key = reader.getApplicationContext().getResources().getString(R.string.userEUShowOptions);
			// Set before the switch, so every EEA status, UNKNOWN included, gets this flag.
			ReaderFive_three.saveConsentStatus(reader.getApplicationContext(), key, true);

			switch (consentStatus) {
				case PERSONALIZED:
					final String keyVal = reader.getApplicationContext().getResources().getString(R.string.userEUShowOptionsValue);
					ReaderFive_three.saveConsentStatus(reader.getApplicationContext(), keyVal, true);
					ReaderFive_three.initAds(reader, Boolean.TRUE);
					break;
				case NON_PERSONALIZED:
					final String keyVal1 = reader.getApplicationContext().getResources().getString(R.string.userEUShowOptionsValue);
					ReaderFive_three.saveConsentStatus(reader.getApplicationContext(), keyVal1, false);
					ReaderFive_three.initAds(reader, Boolean.FALSE);
					break;
				case UNKNOWN:
					// Nothing is saved under the value key and no ads start on this branch.
					reader.showConsentForm();
					break;
			}
		} else {
			// Users outside the EEA do not require consent to store and access data.
			Log.d(reader.getString(R.string.app_name), "Not in EU, displaying normal ads");
			final String key = reader.getApplicationContext().getResources().getString(R.string.userEUShowOptionsValue);
			// The show-options flag is not written here, so it keeps any earlier value.
			ReaderFive_three.saveConsentStatus(reader.getApplicationContext(), key, true);
			ReaderFive_three.initAds(reader, Boolean.TRUE);
		}
	}

	@Override
	public void onFailedToUpdateConsentInfo(String reason) {
		// Only logs; on failure no ads start and no preference is saved.
		Log.e(reader.getString(R.string.app_name), "Failed to update consent info: " + reason);
	}
}
