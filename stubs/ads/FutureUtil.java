/*
 * Stand-in for a Mobile Ads internal: future helpers, done with Guava's Futures.
 */
package ads;

import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;

import java.util.concurrent.Executor;

public final class FutureUtil {

    private FutureUtil() {
    }

    public static void addCallback(PendingTask task, FutureCallback<Object> callback, Executor executor) {
        Futures.addCallback(task, callback, executor);
    }
}
