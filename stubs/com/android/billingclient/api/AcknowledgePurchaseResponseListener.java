/*
 * Stand-in for Play Billing's AcknowledgePurchaseResponseListener (com.android.billingclient:billing is served by no
 * registry here). Told the outcome of acknowledging a purchase.
 */
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {

    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
