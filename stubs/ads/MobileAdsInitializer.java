/*
 * Stand-in for a Mobile Ads internal: the initializer that records how each adapter started and
 * completes a future when initialization is over.
 */
package ads;

import android.util.Log;

import com.google.common.util.concurrent.SettableFuture;

import java.util.LinkedHashMap;
import java.util.Map;

public final class MobileAdsInitializer {

    /** The latest state each adapter reached. */
    public static final class StatusTracker {

        public final Map<String, String> states = new LinkedHashMap<>();

        public synchronized void record(String adapter, String state) {
            states.put(adapter, state);
        }
    }

    /** Reports adapter states to the log. */
    public static final class StatusReporter {

        public void report(String adapter, String state) {
            Log.i("Ads", adapter + ": " + state);
        }
    }

    /** How an adapter's start went. */
    public static final class AdapterStatus {

        public final boolean ready;

        public final String description;

        public final int latencyMillis;

        AdapterStatus(boolean ready, String description, int latencyMillis) {
            this.ready = ready;
            this.description = description;
            this.latencyMillis = latencyMillis;
        }
    }

    public final Map<String, AdapterStatus> statuses = new LinkedHashMap<>();

    public final StatusTracker statusTracker = new StatusTracker();

    public final StatusReporter statusReporter = new StatusReporter();

    public final SettableFuture<Object> future = SettableFuture.create();

    /** SystemClock.elapsedRealtime() when initialization began. */
    public final long startTime;

    public boolean completed;

    public MobileAdsInitializer(long startTime) {
        this.startTime = startTime;
    }

    public synchronized void recordStatus(String adapter, int latencyMillis, String description, boolean ready) {
        statuses.put(adapter, new AdapterStatus(ready, description, latencyMillis));
    }
}
