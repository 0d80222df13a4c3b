/*
 * Stand-in for a Mobile Ads internal: a check of the cached ad settings for one app and advertising
 * id.
 */
package ads;

import android.content.Context;

public final class SettingsRefreshTask {

    /** The advertising id the settings were fetched for. */
    public static final class AdInfo {

        public final String id;

        public AdInfo(String id) {
            this.id = id;
        }
    }

    public final Context context;

    public final AdInfo adInfo;

    public SettingsRefreshTask(Context context, String advertisingId) {
        this.context = context;
        this.adInfo = new AdInfo(advertisingId);
    }
}
