/*
 * Checked exception that only wraps another throwable as its cause.
 */
package app.measurement2;

public final class ChainedException extends Exception {
    public ChainedException(Throwable th) {
        super(th);
    }
}
