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
import com.pririlin.MysticMindReader.ReaderOne_Page_II;
import java.util.ArrayList;

import java.util.List;

/**
 * Connection listener for ReaderOne_Page_II. Once the response code is OK, it requests details for
 * the reader's product and works out the purchase flag again.
 */
public final class OnePageIIBillingListener implements BillingClientStateListener {
    public final ReaderOne_Page_II reader;

    public OnePageIIBillingListener(ReaderOne_Page_II reader) {
        this.reader = reader;
    }

    @Override
    public final void onBillingServiceDisconnected() {
        // Only logs the disconnect. Nothing here reconnects, so later calls rely on the reader's
        // own handling.
        Log.e(reader.getString(R.string.app_name), "onBillingServiceDisconnected");
    }

    @Override
    public final void onBillingSetupFinished(BillingResult billingResult) {
        // Any other value of billingResult.getResponseCode() skips both the product query and the flag update, so
        // the stored flag keeps its previous value.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            // The product details query runs only when isReady() returns true; the purchase check below
            // runs either way.
            if (reader.billingManager.isReady()) {
                QueryProductDetailsParams.Builder paramsBuilder = QueryProductDetailsParams.newBuilder();
                QueryProductDetailsParams.Product.Builder productBuilder = QueryProductDetailsParams.Product.newBuilder();
                productBuilder.setProductId(reader.removeAdsProductId);
                // Queries a single product of type "inapp" whose id is the reader's removeAdsProductId.
                productBuilder.setProductType("inapp");
                QueryProductDetailsParams params = paramsBuilder.setProductList(ImmutableList.of(productBuilder.build())).build();
                reader.billingManager.queryProductDetailsAsync(params, new OnePageIIPurchasesListener(reader));
            }
            // The flag is cleared first and set again only if a matching entry is found. If the
            // list is empty or has no match, the flag stays FALSE.
            reader.setPurchaseStatus(Boolean.FALSE);
            BillingClient billingManager = reader.billingManager;
            QueryPurchasesParams.Builder queryBuilder = QueryPurchasesParams.newBuilder();
            queryBuilder.setProductType("inapp");
            billingManager.queryPurchasesAsync(queryBuilder.build(), new PurchasesResponseListener() {
                @Override
                public final void onQueryPurchasesResponse(BillingResult purchasesResult, List list) {
                    for (Purchase next : (List<Purchase>) list) {
                        // Only entries whose getPurchaseState() is 1 count; any other value leaves the flag as it
                        // is.
                        if (next.getPurchaseState() == 1) {
                            List products = next.getProducts();
                            for (int i = 0; i < products.size(); i++) {
                                // One entry can hold several product ids, so each one is compared;
                                // a single match is enough.
                                if (reader.removeAdsProductId.equals(products.get(i))) {
                                    reader.setPurchaseStatus(Boolean.TRUE);
                                    reader.hideAdView();
                                }
                            }
                        }
                    }
                }
            });
        }
    }
}
