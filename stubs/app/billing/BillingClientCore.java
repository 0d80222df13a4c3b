/*
 * Stand-in for a Play Billing internal: the billing client's connection state (the bound billing
 * service, the API levels it supports) and its event logging.
 */
package app.billing;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;

import billingproto.BillingEvent;
import billingproto.BillingLog;
import billingproto.SimpleEvent;

public final class BillingClientCore {

    /** The bound billing service. */
    public interface BillingService {

        int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

        int isBillingSupportedExtraParams(int apiVersion, String packageName, String type, Bundle extraParams) throws RemoteException;
    }

    /** Told when the client is connected, with whether API level 21 is supported. */
    public interface ConnectionCallback {

        void onConnected(boolean supportsApi21);
    }

    public final Context context;

    public volatile BillingService service;

    public ConnectionCallback connectionCallback;

    /** 0 disconnected, 1 connecting, 2 connected, 3 closed. */
    public volatile int connectionState;

    public boolean subscriptionsSupported;

    public int highestInAppLevel;

    public boolean supportsApi21;

    public boolean supportsApi20;

    public boolean supportsApi19;

    public boolean supportsApi17;

    public boolean supportsApi16;

    public boolean supportsApi15;

    public boolean supportsApi14;

    public boolean supportsApi9;

    public boolean supportsApi6;

    public BillingClientCore(Context context, BillingService service) {
        this.context = context;
        this.service = service;
    }

    /** Logs a built event; a payload that failed to build (null) is skipped. */
    public void logEvent(BillingEvent event) {
        if (event != null) {
            BillingLog.logVerbose("BillingLogger", event.toString());
        }
    }

    public void logSimpleEvent(SimpleEvent event) {
        if (event != null) {
            BillingLog.logVerbose("BillingLogger", event.toString());
        }
    }
}
