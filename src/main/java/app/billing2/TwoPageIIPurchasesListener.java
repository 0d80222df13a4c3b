/*
 * Stores a product details answer in the ReaderTwo_Page_II activity's skuDetailsList field when
 * the billing result is OK.
 */
package app.billing2;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.BillingResult;
import com.pririlin.MysticMindReader.ReaderTwo_Page_II;
import java.util.ArrayList;

import java.util.List;

public final class TwoPageIIPurchasesListener implements ProductDetailsResponseListener {
  public final ReaderTwo_Page_II activity;

  public TwoPageIIPurchasesListener(ReaderTwo_Page_II activity) {
    this.activity = activity;
  }

  @Override
  public void onProductDetailsResponse(BillingResult billingResult, List list) {
    // The list is assigned as given, and on any other response code the earlier list stays in
    // place.
    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
      activity.skuDetailsList = list;
    }
  }
}
