/*
 * Stand-in for a coroutines-library internal: a continuation resumed through a dispatcher. It
 * keeps the continuation it resumes and its context's thread-bound elements (see ThreadContexts).
 */
package dispatch;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

public final class DispatchedResumable<T> implements Continuation<T> {

    public final Continuation<T> delegate;

    public final Object countOrElement;

    public DispatchedResumable(Continuation<T> delegate) {
        this.delegate = delegate;
        this.countOrElement = ThreadContexts.countOrElement(delegate.getContext());
    }

    @Override
    public void resumeWith(Object result) {
        // Resumes in place, unlike kotlinx.coroutines, which dispatches when needed.
        delegate.resumeWith(result);
    }

    @Override
    public CoroutineContext getContext() {
        return delegate.getContext();
    }
}
