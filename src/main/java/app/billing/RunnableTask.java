/*
 * Runs one of ten short jobs chosen by an integer tag, casting the stored object to the type that
 * job uses. The jobs report a failed billing setup, drain a queue of timing tickets, grab a video
 * frame for a spinner and invalidate stale cached settings. They also time out an ads initializer,
 * check that a flags value is non-null, fail pending loads and requests, set a player flag and
 * handle a measurement-service disconnect. Every job except the ticket loop returns after one
 * pass.
 */
package app.billing;

import ads.AdErrors;
import ads.AdLog;
import ads.AdPlayer;
import ads.AdVideoContainer;
import ads.CsiEntry;
import ads.CsiReporter;
import ads.CsiTicket;
import ads.MobileAdsInitializer;
import ads.PendingLoad;
import ads.PendingRequest;
import ads.SettingsRefreshTask;

import adutil.AdSettings;
import adutil.DebugLog;

import android.content.ComponentName;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.text.TextUtils;

import com.android.billingclient.api.BillingResult;

import compat.CompatHolder;
import compat.PersistFlagsSource;

import measurement.MeasurementClient;
import measurement.MeasurementConnection;

import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashMap;

public final class RunnableTask implements Runnable {

    /**
     * Values 0 to 8 select specific jobs; any other value runs the measurement disconnect handler.
     */
    public final int type;

    public final Object data;

    @Override
    public final void run() {

        switch (type) {

            case 0:

                BillingServiceConnection serviceConnection = (BillingServiceConnection) data;

                // Clears the state and the service before logging and notifying, so the listener
                // sees a disconnected client; reason 24 and event type 6 go into the logged
                // payload.
                serviceConnection.client.connectionState = 0;

                serviceConnection.client.service = null;

                BillingResult setupFailedResponse = com.android.billingclient.api.b_2.k;

                serviceConnection.client.logEvent(PayloadFactory.createLogPayload(24, 6, setupFailedResponse));

                // The listener is checked and called under the connection's lock, as in
                // CallableTask's setup path.
                synchronized (serviceConnection.lock) {

                    if (serviceConnection.listener != null) {

                        serviceConnection.listener.onSetupFinished(setupFailedResponse);
                    }

                    return;
                }

            case 1:

                CsiReporter reporter = (CsiReporter) data;

                // Runs until interrupted: take() blocks while the queue is empty, and an
                // InterruptedException is the only way out.
                while (true) {

                    try {

                        CsiTicket ticket = (CsiTicket) reporter.queue.take();

                        CsiEntry entry = ticket.toEntry();

                        // Tickets whose entry has no name are dropped without sending.
                        if (!TextUtils.isEmpty(entry.name)) {

                            LinkedHashMap baseParams = reporter.baseParams;

                            LinkedHashMap ticketParams;

                            synchronized (ticket.lock) {

                                // The empty block only waits until the app state lock is free
                                // before the ticket's params are read.
                                synchronized (adservices.AdServices.instance.appState.lock) {
                                }

                                ticketParams = ticket.params;
                            }

                            // The reporter's base params are merged with the ticket's params
                            // before sending.
                            reporter.send(reporter.mergeParams(baseParams, ticketParams), entry);
                        }

                    } catch (InterruptedException e) {

                        AdLog.error("CsiReporter:reporter interrupted", e);

                        return;
                    }
                }

            case 2:

                AdVideoContainer container = (AdVideoContainer) data;

                if (container.removeSpinner) {

                    // Removes the spinner view only when it is still attached to a parent.
                    if (container.spinnerView.getParent() != null) {

                        container.container.removeView(container.spinnerView);
                    }
                }

                // Grabs a frame into the reused frameBitmap and times it; once frameBitmap is
                // cleared below, later runs skip this step.
                if (container.textureView != null && container.frameBitmap != null) {

                    long grabStart = SystemClock.elapsedRealtime();

                    Bitmap bitmap = container.textureView.getBitmap(container.frameBitmap);

                    if (bitmap != null) {

                        container.frameGrabbed = true;
                    }

                    long grabMillis = SystemClock.elapsedRealtime() - grabStart;

                    if (DebugLog.isEnabled()) {

                        DebugLog.log(new StringBuilder(52).append("Spinner frame grab took ").append(grabMillis).append("ms").toString());
                    }

                    // Example: with a threshold of 16 ms, a 20 ms grab disables the spinner, drops
                    // the bitmap and tags the ticket with spinner_jank=20.
                    if (grabMillis > container.jankThresholdMs) {

                        AdLog.warn("Spinner frame grab crossed jank threshold! Suspending spinner.");

                        container.spinnerEnabled = false;

                        container.frameBitmap = null;

                        CsiTicket spinnerTicket = container.ticket;

                        if (spinnerTicket != null) {

                            spinnerTicket.addParam("spinner_jank", Long.toString(grabMillis));
                        }

                        return;
                    }

                    return;
                }

                return;

            case 3:

                SettingsRefreshTask refreshTask = (SettingsRefreshTask) data;

                adservices.AdServices services = adservices.AdServices.instance;

                AdSettings settings = services.appState.settings();

                settings.ensureLoaded();

                boolean cached;

                synchronized (settings.lock) {

                    cached = settings.settingsCached;
                }

                // Nothing happens unless settings are cached; both reads take the settings lock.
                if (cached) {

                    AdSettings currentSettings = services.appState.settings();

                    currentSettings.ensureLoaded();

                    String str;

                    synchronized (currentSettings.lock) {

                        str = currentSettings.cachedSettings;
                    }

                    // If the validator rejects the cached string for this context and ad id, the
                    // cached flag is cleared and the string is emptied.
                    if (!services.settingsValidator.isCurrent(refreshTask.context, str, refreshTask.adInfo.id)) {

                        services.appState.settings().setSettingsCached(false);

                        services.appState.settings().setCachedSettings("");
                        return;
                    }

                    return;

                } else {

                    return;
                }

            case 4:

                MobileAdsInitializer initializer = (MobileAdsInitializer) data;

                // Holding the initializer's monitor makes the completed check and the timeout
                // reporting one step relative to other code that locks it; an initializer that has
                // already completed is left alone.
                synchronized (initializer) {

                    if (!initializer.completed) {

                        // Elapsed milliseconds since startTime are cast to int for the status
                        // record, and the future is failed with a plain Exception.
                        initializer.recordStatus("com.google.android.gms.ads.MobileAds", (int) (SystemClock.elapsedRealtime() - initializer.startTime), "Timeout.", false);

                        initializer.statusTracker.record("com.google.android.gms.ads.MobileAds", "timeout");

                        initializer.statusReporter.report("com.google.android.gms.ads.MobileAds", "timeout");

                        initializer.future.setException(new Exception());
                    }

                    return;
                }

            case 5:

                CompatHolder holder = (CompatHolder) data;

                // Throws if persistFlags() returns null; the value itself is discarded.
                Intrinsics.checkNotNullExpressionValue(((PersistFlagsSource) holder.target).persistFlags(), "persistFlags");

                return;

            case 6:

                PendingLoad pendingLoad = (PendingLoad) data;

                // Pending loads and pending requests both fail their callback with the same error
                // built from code 6.
                pendingLoad.callback.onFailure(AdErrors.create(6, null, null));

                return;

            case 7:

                PendingRequest pendingRequest = (PendingRequest) data;

                pendingRequest.callback.onFailure(AdErrors.create(6, null, null));

                return;

            // Only sets the player's triggered flag.
            case 8:

                ((AdPlayer) data).triggered = true;

                return;

            default:

                MeasurementConnection connection = (MeasurementConnection) data;

                MeasurementClient client = connection.client;

                ComponentName componentName = new ComponentName(connection.client.context(), "com.google.android.gms.measurement.AppMeasurementService");

                // checkOnWorkerThread is called before service is touched and again before
                // reconnect.
                client.checkOnWorkerThread();

                // Acts only while the client still holds a service, so a repeated call after
                // service is already null does nothing.
                if (client.service != null) {

                    client.service = null;

                    client.logger().verbose.log(componentName, "Disconnected from device MeasurementService");

                    client.checkOnWorkerThread();

                    client.reconnect();
                }

                return;
        }
    }

    /**
     * Stores the tag and payload; a payload of the wrong type fails only in run().
     */
    public RunnableTask(int i, Object obj) {

        type = i;

        data = obj;
    }
}
