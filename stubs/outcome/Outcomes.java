/*
 * Stand-in for a Kotlin standard-library internal: the boxed outcome of a coroutine step. A
 * failure is made by kotlin-stdlib itself, as a Result holds it.
 */
package outcome;

import kotlin.ResultKt;

public final class Outcomes {

    private Outcomes() {
    }

    public static Object failure(Throwable exception) {
        return ResultKt.createFailure(exception);
    }
}
