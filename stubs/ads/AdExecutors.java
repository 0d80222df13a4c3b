/*
 * Stand-in for a Mobile Ads internal: the executors of ad work. The primary one runs work on a
 * pool of background threads, the secondary one in order on one background thread, and the
 * fallback one and the one for callbacks on the calling thread.
 */
package ads;

import com.google.common.util.concurrent.MoreExecutors;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class AdExecutors {

    private static final ThreadFactory BACKGROUND = runnable -> {
        Thread thread = new Thread(runnable, "ads-background");
        thread.setDaemon(true);
        return thread;
    };

    public static final AdExecutor primary = new AdExecutor(Executors.newCachedThreadPool(BACKGROUND));

    public static final AdExecutor secondary = new AdExecutor(Executors.newSingleThreadExecutor(BACKGROUND));

    public static final AdExecutor fallback = new AdExecutor(MoreExecutors.directExecutor());

    public static final Executor callbacks = MoreExecutors.directExecutor();

    private AdExecutors() {
    }
}
