/*
 * Stand-in for a Mobile Ads internal: an ad load in progress and the callback that hears how it
 * ends.
 */
package ads;

import com.google.common.util.concurrent.FutureCallback;

public final class PendingLoad {

    public final FutureCallback<Object> callback;

    public PendingLoad(FutureCallback<Object> callback) {
        this.callback = callback;
    }
}
