/*
 * Reacts to the billing connection of a ReaderTwo_Page_II screen. After setup succeeds,
 * billingManager is asked asynchronously for details of the in-app product productSku, answered by
 * TwoPageIIPurchasesListener. It is also asked for the owned in-app purchases, answered by the
 * inner listener. The purchased flag is cleared before the purchase query. It is set true, with
 * ads hidden, only when an owned purchase names productSku. No order between the two replies is
 * set here.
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
import com.pririlin.MysticMindReader.ReaderTwo_Page_II;
import java.util.ArrayList;

import java.util.Iterator;
import java.util.List;

public final class TwoPageIIBillingListener implements BillingClientStateListener {

    /**
     * The screen that supplies billingManager and productSku and takes setPurchased and hideAds
     * calls. It is set once when the listener is built.
     */
    public final ReaderTwo_Page_II reader;

    public TwoPageIIBillingListener(ReaderTwo_Page_II readerTwo_Page_II) {
        this.reader = readerTwo_Page_II;
    }

    @Override // com.android.billingclient.api.BillingClientStateListener
    public final void onBillingServiceDisconnected() {
        // The disconnect is only logged under the app name. There is no reconnect attempt.
        Log.e(this.reader.getString(R.string.app_name), "onBillingServiceDisconnected");
    }

    @Override // com.android.billingclient.api.BillingClientStateListener
    public final void onBillingSetupFinished(BillingResult billingResult) {
        // Only a zero response code goes on. Any other value leaves the purchased flag and the
        // product details unchanged.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            ReaderTwo_Page_II readerTwo_Page_II = this.reader;
            // Only the details query is guarded by isReady(). The purchase check below runs
            // whenever the response code is OK.
            if (readerTwo_Page_II.billingManager.isReady()) {
                QueryProductDetailsParams.Builder builder = QueryProductDetailsParams.newBuilder();
                QueryProductDetailsParams.Product.Builder productBuilder = QueryProductDetailsParams.Product.newBuilder();
                // Only productSku is in the request, so the details reply covers that one product.
                productBuilder.setProductId(this.reader.productSku);
                productBuilder.setProductType("inapp");
                readerTwo_Page_II.billingManager.queryProductDetailsAsync(
                    builder.setProductList(ImmutableList.of(productBuilder.build())).build(),
                    new TwoPageIIPurchasesListener(readerTwo_Page_II)
                );
            }

            // Reset, then mark as purchased if an owned purchase contains the product
            this.reader.setPurchased(Boolean.FALSE);
            // Because the flag was cleared first, a reply lacking a matching purchase leaves it
            // false.
            BillingClient billingManager = this.reader.billingManager;

            QueryPurchasesParams.Builder queryBuilder = QueryPurchasesParams.newBuilder();
            queryBuilder.setProductType("inapp");
            billingManager.queryPurchasesAsync(queryBuilder.build(), new PurchasesResponseListener() {
                @Override
                public final void onQueryPurchasesResponse(BillingResult purchasesResult, List list) {
                    // result is not read. list is iterated as given, and an empty list does
                    // nothing.
                    Iterator it = list.iterator();
                    while (it.hasNext()) {
                        Purchase purchase = (Purchase) it.next();
                        // Only purchases whose getPurchaseState() returns 1 can unlock. Others are skipped even
                        // if they list the product.
                        if (purchase.getPurchaseState() == 1) {
                            List products = purchase.getProducts();
                            // A purchase can list several ids. Each is compared, so [v,
                            // productSku] matches at index 1.
                            for (int i = 0; i < products.size(); i++) {
                                // productSku is the receiver of equals and has to be non-null
                                // here.
                                if (TwoPageIIBillingListener.this.reader.productSku.equals(products.get(i))) {
                                    TwoPageIIBillingListener.this.reader.setPurchased(Boolean.TRUE);
                                    TwoPageIIBillingListener.this.reader.hideAds();
                                }
                            }
                        }
                    }
                }
            });
        }
    }
}
