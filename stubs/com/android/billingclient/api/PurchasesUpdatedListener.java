/*
 * Stand-in for Play Billing's PurchasesUpdatedListener (com.android.billingclient:billing is served by no
 * registry here). Told the outcome of a purchase flow; purchases is null when nothing was bought.
 */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {

    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
