/*
 * Takes the product details answer for the removeAdsProductId query that SixResultBillingListener
 * starts and stores it in the ReaderSix_Result activity's productDetailsList field.
 */
package app.billing2;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.pririlin.MysticMindReader.ReaderSix_Result;
import java.util.ArrayList;

import java.util.List;

public final class SixPurchasesListener implements ProductDetailsResponseListener {
  public final ReaderSix_Result activity;

  public SixPurchasesListener(ReaderSix_Result activity) {
    this.activity = activity;
  }

  @Override
  public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> list) {
    // On a non-OK code the field keeps its previous list.
    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
      activity.productDetailsList = list;
    }
  }
}
