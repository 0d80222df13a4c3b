/*
 * Stand-in for Play Billing's ProductDetails (com.android.billingclient:billing is served by no
 * registry here): the product a details query named. Only BillingClient makes them.
 */
package com.android.billingclient.api;

public final class ProductDetails {

    private final String productId;
    private final String productType;

    ProductDetails(String productId, String productType) {
        this.productId = productId;
        this.productType = productType;
    }

    public String getProductId() {
        return productId;
    }

    String getProductType() {
        return productType;
    }
}
