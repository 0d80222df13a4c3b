/*
 * Stand-in for a coroutines-library internal: a continuation resumed through a dispatcher. It
 * keeps the continuation it resumes and its context's thread-bound elements (see ThreadContexts).
 */
package dispatch;

import callbacks.Resumable;

import kotlin.coroutines.CoroutineContext;

public final class DispatchedResumable<T> implements Resumable<T> {

    public final Resumable<T> delegate;

    public final Object countOrElement;

    public DispatchedResumable(Resumable<T> delegate) {
        this.delegate = delegate;
        this.countOrElement = ThreadContexts.countOrElement(delegate.getContext());
    }

    @Override
    public void resume(Object outcome) {
        delegate.resume(outcome);
    }

    @Override
    public CoroutineContext getContext() {
        return delegate.getContext();
    }
}
