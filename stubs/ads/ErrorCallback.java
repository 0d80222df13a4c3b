/*
 * Stand-in for a Mobile Ads internal: a future callback that logs the failure of ad work with its
 * message; success needs nothing.
 */
package ads;

import com.google.common.util.concurrent.FutureCallback;

public final class ErrorCallback implements FutureCallback<Object> {

    public final int kind;

    public final String message;

    public ErrorCallback(int kind, String message) {
        this.kind = kind;
        this.message = message;
    }

    @Override
    public void onSuccess(Object result) {
    }

    @Override
    public void onFailure(Throwable throwable) {
        AdLog.error(message, throwable);
    }
}
