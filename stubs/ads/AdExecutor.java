/*
 * Stand-in for a Mobile Ads internal: an executor of ad work.
 */
package ads;

import java.util.concurrent.Executor;

public final class AdExecutor implements Executor {

    private final Executor delegate;

    public AdExecutor(Executor delegate) {
        this.delegate = delegate;
    }

    @Override
    public void execute(Runnable command) {
        delegate.execute(command);
    }
}
