/*
 * Runs one of several unrelated background jobs, chosen by taskType, on two untyped slots, target
 * and argument, whose runtime types depend on that code. Type 0 queues a signal, 1 relays a
 * string, 2 copies a stream into a file descriptor, and 3 refreshes measurement app metadata.
 * Every other code, including the 4 set by the engine/consent constructor, stores DMA consent and
 * then notifies the measurement service.
 */
package ads.runtime;

import core.QueuedSignal;
import core.Relay;
import core.Signal;
import core.SignalQueue;
import core.Signals;

import android.content.SharedPreferences;
import android.os.ParcelFileDescriptor;

import app.measurement.AppMeasurementEngine;
import app.measurement.AppMetadata;
import app.measurement.ConsentPolicy;
import app.measurement.ConsentSettings;
import app.measurement.MeasurementPreferences;
import app.measurement.MeasurementServiceImpl;
import app.measurement.MeasurementServiceClient;

import common.Streams;

import tasks.IndexedRunnable;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class BackgroundTask implements Runnable {
    public final int taskType;
    public Object target;
    public Object argument;

    /**
     * Note that the consent goes into target and the engine into argument, which is the order the
     * default branch casts them back.
     */
    public BackgroundTask(AppMeasurementEngine engine, ConsentSettings consent) {
        this.taskType = 4;
        this.target = consent;
        this.argument = engine;
    }

    public BackgroundTask(Object target, int taskType, Object argument) {
        this.taskType = taskType;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        // Set only when the proposed consent has been written, and it decides between the info
        // path and the warning path below.
        boolean stored = false;
        switch (this.taskType) {
            case 0:
                SignalGenerator signalGenerator = (SignalGenerator) this.target;
                Signal[] signals = (Signal[]) this.argument;
                // Only the first element of the array is read, and a null signal leaves the queue
                // untouched.
                Signal signal = signals[0];
                if (signal != null) {
                    SignalQueue queue = signalGenerator.signalQueue;
                    QueuedSignal queued = Signals.wrap(signal);
                    // The queue object itself is the lock, so this insert is serialized with any
                    // other code that synchronizes on the same queue.
                    synchronized (queue) {
                        queue.items.addFirst(queued);
                    }
                }
                return;
            case 1:
                Relay relay = (Relay) this.target;
                String str = (String) this.argument;
                relay.target.deliver(str);
                return;
            case 2:
                InputStream inputStream = (InputStream) this.target;
                ParcelFileDescriptor parcelFileDescriptor = (ParcelFileDescriptor) this.argument;
                // Try-with-resources closes both streams even when the copy fails. Closing the
                // AutoCloseOutputStream also closes the ParcelFileDescriptor.
                try (InputStream source = inputStream;
                        OutputStream stream = new ParcelFileDescriptor.AutoCloseOutputStream(parcelFileDescriptor)) {
                    Streams.copy(source, stream, false);
                } catch (IOException ignored) {
                    // copy failures are ignored
                }
                return;
            case 3:
                MeasurementServiceImpl measurementService = (MeasurementServiceImpl) this.target;
                AppMetadata appMetadata = (AppMetadata) this.argument;
                // The scheduler is prepared before the metadata update is handed to it.
                measurementService.scheduler.prepare();
                measurementService.scheduler.updateAppMetadata(appMetadata);
                return;
            default:
                MeasurementPreferences preferences = ((AppMeasurementEngine) this.argument).getPreferences();
                ConsentSettings consent = (ConsentSettings) this.target;
                // Checked before the stored consent is read or written.
                preferences.ensureWorkerThread();
                ConsentSettings current = preferences.getDmaConsent();
                // Only a proposed source that canOverride accepts over the currently stored source
                // is persisted. apply() writes the preference asynchronously.
                if (ConsentPolicy.canOverride(consent.source, current.source)) {
                    SharedPreferences.Editor edit = preferences.getSharedPreferences().edit();
                    edit.putString("dma_consent_settings", consent.settings);
                    edit.apply();
                    stored = true;
                }
                if (stored) {
                    ((AppMeasurementEngine) this.argument).getLogger().info.log(consent, "Setting DMA consent(FE)");
                    // When the service client is connected, the update is pushed straight to the
                    // service after the worker-thread and initialization checks. Otherwise the
                    // client is asked to refresh with false.
                    if (((AppMeasurementEngine) this.argument).getServiceClient().isConnected()) {
                        MeasurementServiceClient client = ((AppMeasurementEngine) this.argument).getServiceClient();
                        client.checkWorkerThread();
                        client.checkInitialized();
                        client.runOnService(new IndexedRunnable(9, client));
                    } else {
                        ((AppMeasurementEngine) this.argument).getServiceClient().refresh(false);
                    }
                } else {
                    ((AppMeasurementEngine) this.argument).getLogger().warn.log(consent.source, "Lower precedence consent source ignored, proposed source");
                }
                return;
        }
    }
}
