/*
 * Stand-in for a Mobile Ads internal: an ad request in progress and the callback that hears how it
 * ends.
 */
package ads;

import com.google.common.util.concurrent.FutureCallback;

public final class PendingRequest {

    public final FutureCallback<Object> callback;

    public PendingRequest(FutureCallback<Object> callback) {
        this.callback = callback;
    }
}
