/*
 * Stand-in for a coroutines-library internal: a completion resumed without dispatch. When a
 * thread's context is installed for it, it keeps what to put back and puts it back itself once it
 * is resumed; clearThreadContext drops that duty and tells whether the caller must put it back.
 */
package jobs;

import dispatch.ThreadContexts;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

public final class UndispatchedSupport<T> implements Continuation<T> {

    public final Continuation<T> completion;

    private CoroutineContext savedContext;

    private Object savedState;

    public UndispatchedSupport(Continuation<T> completion) {
        this.completion = completion;
    }

    /** If completion is an undispatched one, it takes over putting back oldState; else null. */
    public static UndispatchedSupport<?> updateCompletion(Continuation<?> completion, CoroutineContext context, Object oldState) {
        // kotlinx.coroutines walks the caller frames to find an undispatched completion; this stub
        // looks only at completion itself.
        if (!(completion instanceof UndispatchedSupport)) {
            return null;
        }
        UndispatchedSupport<?> undispatched = (UndispatchedSupport<?>) completion;
        undispatched.savedContext = context;
        undispatched.savedState = oldState;
        return undispatched;
    }

    /** True when the saved context was still to be put back, which is now the caller's duty. */
    public boolean clearThreadContext() {
        boolean pending = savedContext != null;
        savedContext = null;
        savedState = null;
        return pending;
    }

    @Override
    public void resumeWith(Object result) {
        if (savedContext != null) {
            ThreadContexts.restore(savedContext, savedState);
            savedContext = null;
            savedState = null;
        }
        completion.resumeWith(result);
    }

    @Override
    public CoroutineContext getContext() {
        return completion.getContext();
    }
}
