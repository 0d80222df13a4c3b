/*
 * Stand-in for an Analytics internal: the service-side scheduler that keeps the metadata of each
 * registered app, by app id. It is bound to the first thread that prepares it (the worker), and
 * all later work must come from that thread.
 */
package app.measurement;

import java.util.LinkedHashMap;
import java.util.Map;

public final class MeasurementScheduler {

    private Thread worker;

    /** The metadata of each registered app. */
    public final Map<String, AppMetadata> apps = new LinkedHashMap<>();

    /** Call before each piece of work: it must run on the worker thread. */
    public synchronized void prepare() {
        if (worker == null) {
            worker = Thread.currentThread();
        } else if (worker != Thread.currentThread()) {
            throw new IllegalStateException("Call expected from worker thread");
        }
    }

    /** Registers an app; an app registered before keeps its metadata. */
    public void registerApp(AppMetadata metadata) {
        apps.putIfAbsent(metadata.appId, metadata);
    }

    /** Replaces the metadata of an app, registering it if new. */
    public void updateAppMetadata(AppMetadata metadata) {
        apps.put(metadata.appId, metadata);
    }
}
