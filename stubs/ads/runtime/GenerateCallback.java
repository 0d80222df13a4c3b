/*
 * Stand-in for a Mobile Ads internal: the callback of a query-info request made while registering
 * a WebView; it only logs the outcome.
 */
package ads.runtime;

import android.util.Log;

public class GenerateCallback {

    public void onSuccess(String queryInfo) {
        Log.d("Ads", "Query info generated: " + queryInfo);
    }

    public void onFailure(String error) {
        Log.w("Ads", "Query info failed: " + error);
    }
}
