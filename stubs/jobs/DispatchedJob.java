/*
 * Stand-in for a coroutines-library internal: a dispatched task that resumes a continuation with
 * its state: a CompletedFailure is a failure, any other state is the value.
 */
package jobs;

public abstract class DispatchedJob<T> {

    public abstract Object takeState();

    public Throwable exceptionOf(Object state) {
        return state instanceof CompletedFailure ? ((CompletedFailure) state).cause : null;
    }

    @SuppressWarnings("unchecked")
    public T successValue(Object state) {
        return (T) state;
    }
}
