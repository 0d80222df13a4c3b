/*
 * Handles the end of the billing connection that ReaderOne_Result opens. On an OK result it starts
 * two separate async queries on reader.mBillingClient: one fetches the remove-ads product's
 * details and passes them to OneResultProductListener, and one lists the owned in-app purchases.
 * The saved purchase flag is reset before the purchases query, so the stored state reflects only
 * what that query returns. The state shared with the reader is removeAdsProductId, adView,
 * purchaseDetailsList and savePurchaseState. A lost connection is only logged.
 */
package app.billing2;

import android.util.Log;
import android.view.View;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.common.collect.ImmutableList;
import com.pririlin.MysticMindReader.R;
import com.pririlin.MysticMindReader.ReaderOne_Result;

import java.util.List;

/**
 * Billing setup listener of ReaderOne_Result. Once connected it queries the details of the
 * remove-ads product, then clears the saved purchase state and restores it from the owned in-app
 * purchases.
 */
public final class OneResultBillingListener implements BillingClientStateListener {
    public final ReaderOne_Result reader;

    public OneResultBillingListener(ReaderOne_Result reader) {
        this.reader = reader;
    }

    /**
     * Only logs; this listener does not reconnect.
     */
    @Override
    public void onBillingServiceDisconnected() {
        Log.e(reader.getString(R.string.app_name), "onBillingServiceDisconnected");
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        // Any other response code skips both queries, so the saved purchase state stays as it was.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            // The details query runs only when the client reports ready, while the purchases query
            // below runs after any OK setup.
            if (reader.mBillingClient.isReady()) {
                QueryProductDetailsParams.Builder paramsBuilder = QueryProductDetailsParams.newBuilder();
                QueryProductDetailsParams.Product.Builder productBuilder = QueryProductDetailsParams.Product.newBuilder();
                productBuilder.setProductId(reader.removeAdsProductId);
                // "inapp" is the Play Billing type for one-time products, the same type the
                // purchases query uses.
                productBuilder.setProductType("inapp");
                QueryProductDetailsParams productDetailsParams = paramsBuilder.setProductList(ImmutableList.of(productBuilder.build())).build();
                reader.mBillingClient.queryProductDetailsAsync(productDetailsParams, new OneResultProductListener(reader));
            }
            // Cleared first, so only an owned purchase found below sets it again.
            reader.savePurchaseState(false);
            QueryPurchasesParams.Builder purchasesParamsBuilder = QueryPurchasesParams.newBuilder();
            purchasesParamsBuilder.setProductType("inapp");
            reader.mBillingClient.queryPurchasesAsync(purchasesParamsBuilder.build(), new PurchasesResponseListener() {
                @Override
                public void onQueryPurchasesResponse(BillingResult purchasesResult, List purchases) {
                    for (Purchase purchase : (List<Purchase>) purchases) {
                        // Purchases that are pending or in another state are skipped, so they do
                        // not remove ads yet.
                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                            List products = purchase.getProducts();
                            for (int i = 0; i < products.size(); i++) {
                                // A purchase can list several product IDs. Any match sets the
                                // flag, and a repeated match just writes true again.
                                if (reader.removeAdsProductId.equals(products.get(i))) {
                                    reader.savePurchaseState(true);
                                    // The banner may not exist; the saved flag still records the
                                    // purchase.
                                    if (reader.adView != null) {
                                        reader.adView.setVisibility(View.GONE);
                                    }
                                }
                            }
                        }
                    }
                }
            });
        }
    }
}
