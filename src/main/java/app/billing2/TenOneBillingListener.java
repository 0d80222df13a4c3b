package app.billing2;

import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.pririlin.MysticMindReader.R;
import com.pririlin.MysticMindReader.ReaderTen_one;
import java.util.ArrayList;

import java.util.List;

import com.google.common.collect.ImmutableList;

/** The listener that is notified when the billing client is connected. */
public final class TenOneBillingListener implements BillingClientStateListener {
  public final ReaderTen_one activity;

  public TenOneBillingListener(ReaderTen_one activity) {
    this.activity = activity;
  }

  /**
   * Runs when setup ends. Only an OK result starts the queries below; any other code leaves the
   * purchase flag as it was.
   */
  @Override
  public void onBillingSetupFinished(BillingResult billingResult) {
    // If the billing response is not OK it means the initialization of the in-app
    // billing failed so we should not allow any action related to it.
    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
      // Only the product details query needs isReady(); the purchases query below runs on an OK
      // result alone.
      if (activity.billingManager.isReady()) {
        // Creating Fixed Data Structure for Query Product Details
        QueryProductDetailsParams.Builder paramsBuilder = QueryProductDetailsParams.newBuilder();
        QueryProductDetailsParams.Product.Builder productParamsBuilder =
                QueryProductDetailsParams.Product.newBuilder();
        productParamsBuilder.setProductId(activity.productId);
        // "inapp" marks a one-time product, the same type the purchases query uses below.
        productParamsBuilder.setProductType("inapp");
        QueryProductDetailsParams queryProductDetailsParams =
                paramsBuilder.setProductList(ImmutableList.of(productParamsBuilder.build())).build();

        activity.billingManager.queryProductDetailsAsync(
                queryProductDetailsParams, new TenOnePurchasesListener(activity));
      }

      // Cleared before the async query so a stale true cannot survive; only a matching purchased
      // item sets it back.
      activity.setPurchased(false);
      // At this point we wanna verify if the user already has going the purchase
      QueryPurchasesParams.Builder queryPurchasesParamsBuilder =
              QueryPurchasesParams.newBuilder();
      queryPurchasesParamsBuilder.setProductType("inapp");
      activity.billingManager.queryPurchasesAsync(
              queryPurchasesParamsBuilder.build(),
              new PurchasesResponseListener() {
                @Override
                public void onQueryPurchasesResponse(BillingResult result, List items) {
                  // An empty list leaves the flag false and the ads shown. Items in any state
                  // other than 1 are skipped alike.
                  for (Purchase item : (List<Purchase>) items) {
                    // 1: purchased
                    if (item.getPurchaseState() == 1) {
                      List skus = item.getProducts(); // SKU
                      // One purchase can list several products, and every equal id calls both
                      // methods again, so repeated calls must do no harm.
                      for (int i = 0; i < skus.size(); i++) {
                        if (activity.productId.equals(skus.get(i))) {
                          activity.setPurchased(true);
                          activity.hideAds();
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
    // Only logged; nothing here reconnects the client.
    Log.e(activity.getString(R.string.app_name), "onBillingServiceDisconnected");
  }
}
