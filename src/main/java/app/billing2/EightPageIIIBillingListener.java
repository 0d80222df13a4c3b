/*
 * Reacts to the billing connection of a ReaderEight_Page_III screen. After a successful setup it
 * sends two asynchronous requests on the screen's billingManager. The first is a details query for
 * the single in-app product removeAdsProductId, answered by ReaderEightIIISkuListener. The second
 * is a query of owned in-app purchases, answered by the inner listener below. The saved purchase
 * flag is set false before the purchase query. It becomes true, and the ad view is hidden, only
 * when an owned purchase lists that product. Nothing here orders the two callbacks against each
 * other.
 */
package app.billing2;

import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.common.collect.ImmutableList;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.pririlin.MysticMindReader.R;
import com.pririlin.MysticMindReader.ReaderEight_Page_III;
import java.util.ArrayList;

import java.util.Iterator;
import java.util.List;

public final class EightPageIIIBillingListener implements BillingClientStateListener {

    /**
     * The screen whose billingManager, product id and save and hide methods every callback uses.
     * It is fixed at construction.
     */
    public final ReaderEight_Page_III reader;

    public EightPageIIIBillingListener(ReaderEight_Page_III readerEight_Page_III) {
        this.reader = readerEight_Page_III;
    }

    @Override // com.android.billingclient.api.BillingClientStateListener
    public final void onBillingServiceDisconnected() {
        // The disconnect is only logged, with the app name as tag. No reconnect is tried here.
        Log.e(this.reader.getString(R.string.app_name), "onBillingServiceDisconnected");
    }

    @Override // com.android.billingclient.api.BillingClientStateListener
    public final void onBillingSetupFinished(BillingResult billingResult) {
        // Only a zero response code goes on. Any other value leaves the saved state and the product
        // details unchanged.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            ReaderEight_Page_III readerEight_Page_III = this.reader;
            // Only the details query is guarded by isReady(). The purchase check below runs
            // whenever the response code is OK.
            if (readerEight_Page_III.billingManager.isReady()) {
                QueryProductDetailsParams.Builder builder = QueryProductDetailsParams.newBuilder();
                QueryProductDetailsParams.Product.Builder productBuilder = QueryProductDetailsParams.Product.newBuilder();
                // Only one product goes into the request, so the details listener sees results for
                // removeAdsProductId alone.
                productBuilder.setProductId(this.reader.removeAdsProductId);
                productBuilder.setProductType("inapp");
                readerEight_Page_III.billingManager.queryProductDetailsAsync(
                    builder.setProductList(ImmutableList.of(productBuilder.build())).build(),
                    new ReaderEightIIISkuListener(readerEight_Page_III)
                );
            }

            // Reset, then mark as purchased if an owned purchase contains the product
            this.reader.savePurchased(Boolean.FALSE);
            // FALSE is saved before the query is sent. A purchase list that is empty or lacks the
            // product therefore leaves the flag false.
            BillingClient billingManager = this.reader.billingManager;

            QueryPurchasesParams.Builder queryBuilder = QueryPurchasesParams.newBuilder();
            queryBuilder.setProductType("inapp");
            billingManager.queryPurchasesAsync(queryBuilder.build(), new PurchasesResponseListener() {
                @Override
                public final void onQueryPurchasesResponse(BillingResult result, List list) {
                    // The loop does not read result and walks list as given. An empty list ends
                    // the loop at once.
                    Iterator it = list.iterator();
                    while (it.hasNext()) {
                        Purchase purchase = (Purchase) it.next();
                        // Only purchases whose state is 1 (purchased) can unlock. Others are skipped
                        // even if they list the product.
                        if (purchase.getPurchaseState() == 1) {
                            List<String> products = purchase.getProducts();
                            // A purchase may carry several product ids. For products [x,
                            // removeAdsProductId], the match happens at index 1.
                            for (int i = 0; i < products.size(); i++) {
                                // equals is called on removeAdsProductId, so that field must be
                                // non-null by the time purchases come back.
                                if (EightPageIIIBillingListener.this.reader.removeAdsProductId.equals(products.get(i))) {
                                    EightPageIIIBillingListener.this.reader.savePurchased(Boolean.TRUE);
                                    EightPageIIIBillingListener.this.reader.hideAdView();
                                }
                            }
                        }
                    }
                }
            });
        }
    }
}
