/*
 * Takes the product details answer for the single in-app product that FiveOneBillingListener
 * queries and stores the list in the ReaderFive_one activity's skuDetails field.
 */
package app.billing2;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.pririlin.MysticMindReader.ReaderFive_one;
import java.util.ArrayList;

import java.util.List;

public final class FiveOnePurchasesListener implements ProductDetailsResponseListener {
  public final ReaderFive_one activity;

  public FiveOnePurchasesListener(ReaderFive_one activity) {
    this.activity = activity;
  }

  @Override
  public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> list) {
    // Any response code other than OK is ignored, so the field keeps its earlier value.
    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
      activity.skuDetails = list;
    }
  }
}
