/*
 * Stand-in for a Mobile Ads internal: the executor for background work.
 */
package core;

import java.util.concurrent.Executor;

public final class BackgroundExecutor implements Executor {

    private final Executor delegate;

    public BackgroundExecutor(Executor delegate) {
        this.delegate = delegate;
    }

    @Override
    public void execute(Runnable command) {
        delegate.execute(command);
    }
}
