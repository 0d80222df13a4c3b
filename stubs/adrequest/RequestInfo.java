/*
 * Stand-in for a Mobile Ads internal: reads facts about an ad request from its extras.
 */
package adrequest;

import android.os.Bundle;

public final class RequestInfo {

    private RequestInfo() {
    }

    /** The "requester_type" extra of the request, or null when it has none. */
    public static String requesterType(Bundle adRequest) {
        return adRequest == null ? null : adRequest.getString("requester_type");
    }
}
