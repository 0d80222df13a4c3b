package app.billing2;

import android.util.Log;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.common.collect.ImmutableList;
import com.pririlin.MysticMindReader.R;
import com.pririlin.MysticMindReader.ReaderFive_two;
import java.util.ArrayList;

import java.util.Iterator;
import java.util.List;

/**
 * Sets up this screen's billing once the connection to the billing service is made. It asks for
 * the details of the one in-app product and works out from owned purchases whether that product
 * was bought.
 */
public final class FiveTwoBillingListener implements BillingClientStateListener {

    public final ReaderFive_two reader;

    public FiveTwoBillingListener(ReaderFive_two readerFive_two) {
        this.reader = readerFive_two;
    }

    /**
     * Only logs. Nothing here reconnects, so later calls depend on the screen setting up the
     * connection again.
     */
    @Override // com.android.billingclient.api.BillingClientStateListener
    public final void onBillingServiceDisconnected() {
        Log.e(this.reader.getString(R.string.app_name), "onBillingServiceDisconnected");
    }

    @Override // com.android.billingclient.api.BillingClientStateListener
    public final void onBillingSetupFinished(BillingResult billingResult) {
        // Only a zero response code goes on. Any other value leaves the purchased flag and the
        // product details unchanged.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            ReaderFive_two readerFive_two = this.reader;
            // Only the details query is guarded by isReady(). The purchase check below runs
            // whenever the response code is OK.
            if (readerFive_two.billingClient.isReady()) {
                QueryProductDetailsParams.Builder builder = QueryProductDetailsParams.newBuilder();
                QueryProductDetailsParams.Product.Builder productBuilder = QueryProductDetailsParams.Product.newBuilder();
                productBuilder.setProductId(this.reader.productId);
                // Both queries use "inapp", so only one-time products are seen here, not
                // subscriptions.
                productBuilder.setProductType("inapp");
                readerFive_two.billingClient.queryProductDetailsAsync(
                    builder.setProductList(ImmutableList.of(productBuilder.build())).build(),
                    new ReaderFiveTwoSkuListener(readerFive_two)
                );
            }

            // Reset, then mark as purchased if an owned purchase contains the product
            this.reader.setPurchased(Boolean.FALSE);
            BillingClient billingManager = this.reader.billingClient;

            QueryPurchasesParams.Builder queryBuilder = QueryPurchasesParams.newBuilder();
            queryBuilder.setProductType("inapp");
            // The callback is async, so the flag reads false until it arrives. If no purchase
            // matches, it stays false.
            billingManager.queryPurchasesAsync(queryBuilder.build(), new PurchasesResponseListener() {
                @Override
                public final void onQueryPurchasesResponse(BillingResult purchasesResult, List<Purchase> list) {
                    Iterator it = list.iterator();
                    while (it.hasNext()) {
                        Purchase purchase = (Purchase) it.next();
                        // Only purchases whose getPurchaseState() returns 1 can unlock. Others are skipped even
                        // if they list the product.
                        if (purchase.getPurchaseState() == 1) {
                            List<String> products = purchase.getProducts();
                            for (int i = 0; i < products.size(); i++) {
                                // productId must equal one of the purchase's product ids exactly.
                                // If it appears more than once, the flag and ad hiding just
                                // repeat, with no further effect.
                                if (FiveTwoBillingListener.this.reader.productId.equals(products.get(i))) {
                                    FiveTwoBillingListener.this.reader.setPurchased(Boolean.TRUE);
                                    FiveTwoBillingListener.this.reader.hideAdView();
                                }
                            }
                        }
                    }
                }
            });
        }
    }
}
