/*
 * Stand-in for a Mobile Ads internal: the shared executors; background work runs on a cached pool
 * of daemon threads.
 */
package core;

import com.google.common.util.concurrent.ThreadFactoryBuilder;

import java.util.concurrent.Executors;

public final class ExecutorPool {

    public static final BackgroundExecutor BACKGROUND = new BackgroundExecutor(Executors.newCachedThreadPool(new ThreadFactoryBuilder().setNameFormat("ads-background-%d").setDaemon(true).build()));

    private ExecutorPool() {
    }
}
