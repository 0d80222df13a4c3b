/*
 * Stand-in for a Mobile Ads internal: provides the clock (java.time's system clock).
 */
package core;

import java.time.Clock;

public final class ClockProvider implements ScopedProvider {

    public Clock provideClock() {
        return Clock.systemUTC();
    }

    @Override
    public Object get() {
        return provideClock();
    }
}
