package app.billing2;

import android.util.Log;

import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.pririlin.MysticMindReader.MainActivity;
import com.pririlin.MysticMindReader.R;

/**
 * Answers MainActivity's consent request. In the EEA (or where the location is unknown) it saves
 * the show-options flag and loads ads as the stored status says, or shows the consent form while
 * the status is unknown; elsewhere it loads personalized ads.
 */
public final class MainActivityConsentListener implements ConsentInfoUpdateListener {

	/** The activity. */
	public final MainActivity activity;

	/**
	 * Keeps the activity whose static saver and ad loader the callbacks use.
	 */
	public MainActivityConsentListener(final MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onConsentInfoUpdated(ConsentStatus consentStatus) {
		ConsentInformation consentInformation = ConsentInformation.getInstance(activity.getBaseContext());
		if (consentInformation.isRequestLocationInEeaOrUnknown()) {
			final String key = activity.getApplicationContext().getResources().getString(R.string.userEUShowOptions);
			// Saved before the switch, so the show-options flag is set even while the status is
			// unknown.
			MainActivity.saveConsent(activity.getApplicationContext(), key, true);

			// The value key mirrors the status: true for PERSONALIZED, false for NON_PERSONALIZED.
			// initAds receives the same flag.
			switch (consentStatus) {
				case PERSONALIZED:
					final String keyVal = activity.getApplicationContext().getResources().getString(R.string.userEUShowOptionsValue);
					MainActivity.saveConsent(activity.getApplicationContext(), keyVal, true);
					MainActivity.initAds(activity, Boolean.TRUE);
					break;
				case NON_PERSONALIZED:
					final String keyVal1 = activity.getApplicationContext().getResources().getString(R.string.userEUShowOptionsValue);
					MainActivity.saveConsent(activity.getApplicationContext(), keyVal1, false);
					MainActivity.initAds(activity, Boolean.FALSE);
					break;
				case UNKNOWN:
					// No ads load here. The consent form takes the choice.
					activity.showConsentForm();
					break;
			}
		} else {
			// Outside the EEA only the value key is written, always true.
			Log.d(activity.getString(R.string.app_name), "Not in EU, displaying normal ads");
			final String key = activity.getApplicationContext().getResources().getString(R.string.userEUShowOptionsValue);
			MainActivity.saveConsent(activity.getApplicationContext(), key, true);
			MainActivity.initAds(activity, Boolean.TRUE);
		}
	}

	/**
	 * Does nothing on failure: no log, no saved preference, no ads.
	 */
	@Override
	public void onFailedToUpdateConsentInfo(String errorDescription) {
	}
}
