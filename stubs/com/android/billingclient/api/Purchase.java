/*
 * Stand-in for Play Billing's Purchase (com.android.billingclient:billing is served by no registry
 * here): a purchase the stand-in store holds, with its products, state, token and whether it has
 * been acknowledged. Only BillingClient makes them.
 */
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public final class Purchase {

    /** The states a purchase can be in. */
    public @interface PurchaseState {
        int UNSPECIFIED_STATE = 0;
        int PURCHASED = 1;
        int PENDING = 2;
    }

    private final List<String> products;
    private final String productType;
    private final int purchaseState;
    private final String purchaseToken;
    boolean acknowledged;

    Purchase(List<String> products, String productType, int purchaseState, String purchaseToken) {
        this.products = Collections.unmodifiableList(products);
        this.productType = productType;
        this.purchaseState = purchaseState;
        this.purchaseToken = purchaseToken;
    }

    public List<String> getProducts() {
        return products;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    String getProductType() {
        return productType;
    }
}
