/*
 * Stand-in for an Analytics internal: the measurement preferences, read and written on the worker
 * thread only.
 */
package app.measurement;

import android.content.SharedPreferences;
import android.os.Looper;

public final class MeasurementPreferences {

    private final SharedPreferences preferences;

    private final Looper worker;

    public MeasurementPreferences(SharedPreferences preferences, Looper worker) {
        this.preferences = preferences;
        this.worker = worker;
    }

    public void ensureWorkerThread() {
        if (Looper.myLooper() != worker) {
            throw new IllegalStateException("Call expected from worker thread");
        }
    }

    public SharedPreferences getSharedPreferences() {
        ensureWorkerThread();
        return preferences;
    }

    /** The stored DMA consent ("dma_consent_settings"). */
    public ConsentSettings getDmaConsent() {
        return ConsentSettings.fromStored(getSharedPreferences().getString("dma_consent_settings", null));
    }
}
