/*
 * Stand-in for a Mobile Ads internal: a request for signals (query, ad format, request parameters
 * and ad unit).
 */
package core;

import android.os.Bundle;

public final class SignalRequest {

    public final String query;

    public final String format;

    public final Bundle requestParams;

    public final String adUnitId;

    public SignalRequest(String query, String format, Bundle requestParams, String adUnitId) {
        this.query = query;
        this.format = format;
        this.requestParams = requestParams;
        this.adUnitId = adUnitId;
    }
}
