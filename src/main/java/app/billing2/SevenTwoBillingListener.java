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
import com.pririlin.MysticMindReader.ReaderSeven_two;
import java.util.ArrayList;

import java.util.List;

/**
 * Connection listener for ReaderSeven_two. Once the response code is OK, it requests product details
 * and works out the remove-ads flag again.
 */
public final class SevenTwoBillingListener implements BillingClientStateListener {
    public final ReaderSeven_two reader;

    public SevenTwoBillingListener(ReaderSeven_two reader) {
        this.reader = reader;
    }

    @Override
    public final void onBillingServiceDisconnected() {
        // Only logs the disconnect. No retry is made here.
        Log.e(reader.getString(R.string.app_name), "onBillingServiceDisconnected");
    }

    @Override
    public final void onBillingSetupFinished(BillingResult billingResult) {
        // Any other response code leaves the saved remove-ads flag as it was.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            // Product details are fetched only when isReady() returns true; the flag check below always
            // runs.
            if (reader.billingManager.isReady()) {
                QueryProductDetailsParams.Builder paramsBuilder = QueryProductDetailsParams.newBuilder();
                QueryProductDetailsParams.Product.Builder productBuilder = QueryProductDetailsParams.Product.newBuilder();
                productBuilder.setProductId(reader.productId);
                productBuilder.setProductType("inapp");
                QueryProductDetailsParams params = paramsBuilder.setProductList(ImmutableList.of(productBuilder.build())).build();
                reader.billingManager.queryProductDetailsAsync(params, new SevenTwoPurchasesListener(reader));
            }
            // The flag is saved as FALSE first, so it stays FALSE unless a matching entry in the
            // purchased state (1) arrives.
            reader.saveRemoveAdsFlag(Boolean.FALSE);
            BillingClient billingManager = reader.billingManager;
            QueryPurchasesParams.Builder queryBuilder = QueryPurchasesParams.newBuilder();
            queryBuilder.setProductType("inapp");
            billingManager.queryPurchasesAsync(queryBuilder.build(), new PurchasesResponseListener() {
                @Override
                public final void onQueryPurchasesResponse(BillingResult result, List list) {
                    for (Purchase next : (List<Purchase>) list) {
                        // Only entries whose state is 1 (purchased) may set the flag.
                        if (next.getPurchaseState() == 1) {
                            List products = next.getProducts();
                            for (int i = 0; i < products.size(); i++) {
                                // Any one of the entry's product ids matching productId is enough
                                // to save TRUE and hide the ads.
                                if (reader.productId.equals(products.get(i))) {
                                    reader.saveRemoveAdsFlag(Boolean.TRUE);
                                    reader.hideAds();
                                }
                            }
                        }
                    }
                }
            });
        }
    }
}
