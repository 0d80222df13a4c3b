/*
 * Stand-in for Play Billing's BillingClient (com.android.billingclient:billing is served by no
 * registry here). It talks to a small in-process "store" instead of Google Play:
 * - startConnection answers onBillingSetupFinished(OK) on the main thread;
 * - queryProductDetailsAsync answers one ProductDetails for each product the query names;
 * - queryPurchasesAsync answers the purchases the store holds (none unless a test put one there);
 * - launchBillingFlow answers unpaid: onPurchasesUpdated(USER_CANCELED, null). Only a test's own
 *   call to approvePurchasesForTest(true) makes it approve: then it answers OK with a Purchase
 *   (PURCHASED, not acknowledged) that the store holds from then on; a product the store already
 *   holds answers ITEM_ALREADY_OWNED;
 * - acknowledgePurchase marks the purchase acknowledged and answers OK.
 * Answers are posted on the main thread, as the library reports asynchronously (under Robolectric,
 * idle the main looper to deliver them). The store is process-wide; the *ForTest methods are for
 * tests only and no app file may call them.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class BillingClient {

    /** Response codes of BillingResult.getResponseCode(). */
    public @interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    /** Product types. */
    public @interface ProductType {
        String INAPP = "inapp";
    }

    /** The purchases the store holds, for every client of the process. */
    private static final List<Purchase> STORE = new ArrayList<>();

    /** Whether a purchase flow approves the purchase; only a test sets it. */
    private static boolean approvePurchases;

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    public static Builder newBuilder(Context context) {
        // The context is ignored here, while the real client uses it to bind to the Play Store
        // service.
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            // Does nothing here; the real build() throws unless pending purchases are enabled.
            return this;
        }

        public BillingClient build() {
            // A null listener is accepted here and its answers are dropped; the real build()
            // throws.
            return new BillingClient(listener);
        }
    }

    public void startConnection(final BillingClientStateListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                // Setup always answers OK and the client never calls onBillingServiceDisconnected,
                // unlike the real client, which can fail to connect or lose the service.
                listener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void endConnection() {
        ready = false;
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params,
            final ProductDetailsResponseListener listener) {
        final BillingResult answer;
        final List<ProductDetails> details = new ArrayList<>();
        if (!ready) {
            answer = result(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected");
        } else {
            // Every product named gets details, whether or not it exists; the real client answers
            // only the products set up for the app.
            for (QueryProductDetailsParams.Product product : params.productList) {
                details.add(new ProductDetails(product.productId, product.productType));
            }
            answer = result(BillingResponseCode.OK, "");
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onProductDetailsResponse(answer, details);
            }
        });
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, final PurchasesResponseListener listener) {
        final BillingResult answer;
        final List<Purchase> purchases = new ArrayList<>();
        if (!ready) {
            answer = result(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected");
        } else {
            synchronized (STORE) {
                for (Purchase purchase : STORE) {
                    if (purchase.getProductType() == null || purchase.getProductType().equals(params.productType)) {
                        purchases.add(purchase);
                    }
                }
            }
            answer = result(BillingResponseCode.OK, "");
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onQueryPurchasesResponse(answer, purchases);
            }
        });
    }

    /**
     * Starts a purchase flow. The returned result says whether the flow started; its outcome goes
     * to the client's PurchasesUpdatedListener.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return result(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected");
        }
        List<String> products = new ArrayList<>();
        String productType = null;
        for (BillingFlowParams.ProductDetailsParams item : params.productDetailsParamsList) {
            if (item.productDetails == null) {
                return result(BillingResponseCode.DEVELOPER_ERROR, "No product details");
            }
            products.add(item.productDetails.getProductId());
            productType = item.productDetails.getProductType();
        }
        if (products.isEmpty()) {
            return result(BillingResponseCode.DEVELOPER_ERROR, "No product");
        }
        final BillingResult outcome;
        final List<Purchase> bought;
        synchronized (STORE) {
            if (owned(products)) {
                outcome = result(BillingResponseCode.ITEM_ALREADY_OWNED, "Item already owned");
                bought = null;
            } else if (approvePurchases) {
                Purchase purchase = new Purchase(products, productType, Purchase.PurchaseState.PURCHASED,
                        UUID.randomUUID().toString());
                STORE.add(purchase);
                outcome = result(BillingResponseCode.OK, "");
                bought = new ArrayList<>();
                bought.add(purchase);
            } else {
                outcome = result(BillingResponseCode.USER_CANCELED, "User canceled");
                bought = null;
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (purchasesUpdatedListener != null) {
                    purchasesUpdatedListener.onPurchasesUpdated(outcome, bought);
                }
            }
        });
        return result(BillingResponseCode.OK, "");
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params,
            final AcknowledgePurchaseResponseListener listener) {
        BillingResult answer = result(BillingResponseCode.ITEM_NOT_OWNED, "No purchase with this token");
        if (!ready) {
            answer = result(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected");
        } else {
            synchronized (STORE) {
                for (Purchase purchase : STORE) {
                    if (purchase.getPurchaseToken().equals(params.purchaseToken)) {
                        purchase.acknowledged = true;
                        answer = result(BillingResponseCode.OK, "");
                    }
                }
            }
        }
        final BillingResult reply = answer;
        post(new Runnable() {
            @Override
            public void run() {
                listener.onAcknowledgePurchaseResponse(reply);
            }
        });
    }

    /**
     * Test only (no app file may call it): whether launchBillingFlow approves purchases from now on.
     * Off by default, so a flow answers USER_CANCELED.
     */
    public static void approvePurchasesForTest(boolean approve) {
        synchronized (STORE) {
            approvePurchases = approve;
        }
    }

    /**
     * Test only (no app file may call it): puts a purchase of productId (PURCHASED, not
     * acknowledged) into the store, as if it had been bought earlier, and returns it.
     */
    public static Purchase addPurchaseForTest(String productId) {
        List<String> products = new ArrayList<>();
        products.add(productId);
        Purchase purchase = new Purchase(products, ProductType.INAPP, Purchase.PurchaseState.PURCHASED,
                UUID.randomUUID().toString());
        synchronized (STORE) {
            STORE.add(purchase);
        }
        return purchase;
    }

    /**
     * Test only (no app file may call it): empties the store and turns approval off. Statics outlive
     * a Robolectric test, so a test that buys something calls this in its @Before or @After.
     */
    public static void resetForTest() {
        synchronized (STORE) {
            STORE.clear();
            approvePurchases = false;
        }
    }

    private static boolean owned(List<String> products) {
        for (Purchase purchase : STORE) {
            for (String product : products) {
                if (purchase.getProducts().contains(product)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static BillingResult result(int responseCode, String debugMessage) {
        return BillingResult.newBuilder().setResponseCode(responseCode).setDebugMessage(debugMessage).build();
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
