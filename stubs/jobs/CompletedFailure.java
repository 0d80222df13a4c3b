/*
 * Stand-in for a coroutines-library internal: the state of a job that completed with an
 * exception.
 */
package jobs;

public class CompletedFailure {

    public final Throwable cause;

    public CompletedFailure(Throwable cause) {
        this.cause = cause;
    }
}
