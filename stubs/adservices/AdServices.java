/*
 * Stand-in for a Mobile Ads internal: the ads service locator, with the app's ad state (its lock,
 * its cached settings, its exception reports) and the check of whether cached settings are still
 * current.
 */
package adservices;

import adutil.AdSettings;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public final class AdServices {

    /** The app's ad state. */
    public static final class AppState {

        public final Object lock = new Object();

        private final AdSettings settings = new AdSettings();

        public AdSettings settings() {
            return settings;
        }

        public void reportException(String where, Throwable throwable) {
            Log.e("Ads", where, throwable);
        }
    }

    /**
     * Cached settings are JSON naming the app ("app_id") and advertising id ("ad_id") they were
     * fetched for; they are current while both still match.
     */
    public static final class SettingsValidator {

        public boolean isCurrent(Context context, String settings, String advertisingId) {
            try {
                JSONObject json = new JSONObject(settings);
                return context.getPackageName().equals(json.optString("app_id"))
                        && (advertisingId == null ? "" : advertisingId).equals(json.optString("ad_id"));
            } catch (JSONException e) {
                return false;
            }
        }
    }

    public static final AdServices instance = new AdServices();

    public final AppState appState = new AppState();

    public final SettingsValidator settingsValidator = new SettingsValidator();
}
