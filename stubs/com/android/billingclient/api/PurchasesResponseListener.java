/*
 * Stand-in for Play Billing's PurchasesResponseListener (com.android.billingclient:billing is served by no
 * registry here). Told the purchases the store holds for the user.
 */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener {

    void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}
