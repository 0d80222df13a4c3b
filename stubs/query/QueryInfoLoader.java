/*
 * Stand-in for a Mobile Ads internal: makes the query info for an ad unit, as JSON naming the app,
 * the ad unit and the request agent, and hands it to the callback. An empty ad unit fails.
 */
package query;

import ads.runtime.GenerateCallback;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import request.LoadRequest;

public final class QueryInfoLoader {

    private QueryInfoLoader() {
    }

    public static void generate(Context context, String adUnitId, LoadRequest request, GenerateCallback callback) {
        if (TextUtils.isEmpty(adUnitId)) {
            callback.onFailure("Empty ad unit id");
            return;
        }
        try {
            JSONObject queryInfo = new JSONObject()
                    .put("app", context.getPackageName())
                    .put("ad_unit_id", adUnitId)
                    .put("request_agent", request.requestAgent);
            callback.onSuccess(queryInfo.toString());
        } catch (JSONException e) {
            callback.onFailure(e.getMessage());
        }
    }
}
