/*
 * Stand-in for a Play Billing internal: the service connection of the billing client, which holds
 * the client and the listener that hears how setup ended, guarded by one lock.
 */
package app.billing;

import com.android.billingclient.api.BillingResult;

public final class BillingServiceConnection {

    /** Hears the result of setup. */
    public interface SetupListener {

        void onSetupFinished(BillingResult result);
    }

    public final Object lock = new Object();

    public final BillingClientCore client;

    public SetupListener listener;

    public BillingServiceConnection(BillingClientCore client, SetupListener listener) {
        this.client = client;
        this.listener = listener;
    }
}
