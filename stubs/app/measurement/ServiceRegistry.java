/*
 * Stand-in for an Analytics internal: the measurement worker. Scheduled work runs in order on one
 * background thread, and the caller gets the task to wait on.
 */
package app.measurement;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

public class ServiceRegistry {

    private final ExecutorService worker = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "measurement-worker");
        thread.setDaemon(true);
        return thread;
    });

    public <V> FutureTask<V> schedule(Callable<V> callable) {
        FutureTask<V> task = new FutureTask<>(callable);
        worker.execute(task);
        return task;
    }
}
