/*
 * Completes Play Billing setup for a ReaderOne_Page_III screen. When the connection succeeds it
 * requests details for the in-app product removeAdsSku, which ReaderOnePageIIIProductsCallback
 * stores in skuDetailsList, and it separately requests the user's in-app purchases. The saved
 * purchase flag is reset to false, and it is saved as true, with the ad view hidden, only when an
 * owned purchase contains removeAdsSku.
 */
package app.billing2;

import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.PurchasesResponseListener;
import com.google.common.collect.ImmutableList;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.pririlin.MysticMindReader.R;
import com.pririlin.MysticMindReader.ReaderOne_Page_III;
import java.util.ArrayList;

import java.util.List;

public final class ReaderOnePageIIIBillingListener implements BillingClientStateListener {
    public final ReaderOne_Page_III reader;

    public ReaderOnePageIIIBillingListener(ReaderOne_Page_III reader) {
        this.reader = reader;
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        // If setup didn't return OK, no query is sent and the saved flag keeps its previous value.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            // The billing client is ready. You can query purchases here.
            if (reader.billingManager.isReady()) {
                // Query the details of the in-app product
                QueryProductDetailsParams.Builder paramsBuilder = QueryProductDetailsParams.newBuilder();
                QueryProductDetailsParams.Product.Builder productBuilder = QueryProductDetailsParams.Product.newBuilder();
                productBuilder.setProductId(reader.removeAdsSku);
                productBuilder.setProductType("inapp");
                QueryProductDetailsParams productDetailsParams = paramsBuilder.setProductList(ImmutableList.of(productBuilder.build())).build();
                reader.billingManager.queryProductDetailsAsync(
                        productDetailsParams,
                        new ReaderOnePageIIIProductsCallback(reader));
            }
            // The flag is cleared ahead of the asynchronous purchase query, so it stays false
            // unless a match is found. The reset and the query run even when isReady() was false
            // and no details were requested.
            reader.savePurchaseFlag(false);
            QueryPurchasesParams.Builder purchasesParamsBuilder = QueryPurchasesParams.newBuilder();
            purchasesParamsBuilder.setProductType("inapp");
            reader.billingManager.queryPurchasesAsync(purchasesParamsBuilder.build(), new PurchasesResponseListener() {
                @Override
                public void onQueryPurchasesResponse(BillingResult purchasesResult, List purchases) {
                    // check for when Product is Purchased anywhere
                    for (Purchase purchase : (List<Purchase>)purchases) {

                        // 1 is Purchase.PurchaseState.PURCHASED in the billing library, so pending
                        // purchases don't set the flag.
                        if (purchase.getPurchaseState() == 1) {
                            // Grant entitlement to the user.

                            List products = purchase.getProducts();
                            for (int i = 0; i < products.size(); i++) {
                                // The products list is raw here, and equals compares each entry
                                // with removeAdsSku. For example, ["a", removeAdsSku] matches at
                                // index 1 and saves true.
                                if (reader.removeAdsSku.equals(products.get(i))) {
                                    reader.savePurchaseFlag(true);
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
        // A lost connection is only logged, tagged with the app_name string.
        Log.e(reader.getString(R.string.app_name), "onBillingServiceDisconnected");
    }
}
