/*
 * Stand-in for Play Billing's ProductDetailsResponseListener (com.android.billingclient:billing is served by no
 * registry here). Told the details of the products a query named.
 */
package com.android.billingclient.api;

import java.util.List;

public interface ProductDetailsResponseListener {

    void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList);
}
