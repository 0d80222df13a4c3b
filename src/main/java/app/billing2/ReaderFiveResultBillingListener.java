/*
 * Handles the end of Play Billing setup for a ReaderFive_Result screen. After a successful
 * connection it queries details for the one in-app product reader.productId and passes the answer
 * to ReaderFiveResultProductsCallback. In parallel it queries the in-app purchases the user owns.
 * setPurchased(false) runs first, and only a completed purchase naming productId flips it back to
 * true and hides the ad view.
 */
package app.billing2;

import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.common.collect.ImmutableList;
import com.pririlin.MysticMindReader.R;
import com.pririlin.MysticMindReader.ReaderFive_Result;
import java.util.ArrayList;

import java.util.List;

public final class ReaderFiveResultBillingListener implements BillingClientStateListener {

    public final ReaderFive_Result reader;

    public ReaderFiveResultBillingListener(ReaderFive_Result reader) {
        this.reader = reader;
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        // With a non-OK response code neither query is sent, and the purchase state set earlier is
        // kept.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            // The billing client is ready. You can query purchases here.
            if (reader.billingManager.isReady()) {
                // Query the details of the in-app product
                QueryProductDetailsParams.Builder paramsBuilder = QueryProductDetailsParams.newBuilder();
                QueryProductDetailsParams.Product.Builder productBuilder = QueryProductDetailsParams.Product.newBuilder();
                productBuilder.setProductId(reader.productId);
                productBuilder.setProductType("inapp");
                QueryProductDetailsParams productDetailsParams = paramsBuilder.setProductList(ImmutableList.of(productBuilder.build())).build();
                reader.billingManager.queryProductDetailsAsync(
                        productDetailsParams,
                        new ReaderFiveResultProductsCallback(reader));
            }
            // This clears the flag before the asynchronous purchase answer arrives, so a revoked
            // or missing purchase leaves it false. The reset and the purchase query happen even if
            // the details query was skipped because isReady() returned false.
            reader.setPurchased(false);
            QueryPurchasesParams.Builder purchasesParamsBuilder = QueryPurchasesParams.newBuilder();
            purchasesParamsBuilder.setProductType("inapp");
            reader.billingManager.queryPurchasesAsync(purchasesParamsBuilder.build(), new PurchasesResponseListener() {
                @Override
                public void onQueryPurchasesResponse(BillingResult result, List<Purchase> purchases) {
                    // check for when Product is Purchased anywhere
                    for (Purchase purchase : (List<Purchase>)purchases) {

                        // Value 1 is the library's PURCHASED state, so pending purchases are
                        // ignored.
                        if (purchase.getPurchaseState() == 1) {
                            // Grant entitlement to the user.

                            List<String> products = purchase.getProducts();
                            for (int i = 0; i < products.size(); i++) {
                                // Each product id in the purchase is compared. For example, with
                                // products [productId], index 0 matches, and setPurchased(true)
                                // and hideAdView() run once.
                                if (reader.productId.equals(products.get(i))) {
                                    reader.setPurchased(true);
                                    reader.hideAdView();
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
        // Disconnection is only logged, with the app_name string as the tag.
        Log.e(reader.getString(R.string.app_name), "onBillingServiceDisconnected");
    }
}
