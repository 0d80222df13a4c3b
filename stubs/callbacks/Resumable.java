/*
 * Stand-in for a Kotlin standard-library type (a Continuation): resumed with the outcome of the
 * step it waits for, in its coroutine context.
 */
package callbacks;

import kotlin.coroutines.CoroutineContext;

public interface Resumable<T> {

    void resume(Object outcome);

    CoroutineContext getContext();
}
