/*
 * Takes the product details answer for the query that NineBillingListener starts and keeps the
 * list in the ReaderNine activity's productDetails field.
 */
package app.billing2;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.BillingResult;
import com.pririlin.MysticMindReader.ReaderNine;
import java.util.ArrayList;

import java.util.List;

public final class NinePurchasesListener implements ProductDetailsResponseListener {
  public final ReaderNine activity;

  public NinePurchasesListener(ReaderNine activity) {
    this.activity = activity;
  }

  @Override
  public void onProductDetailsResponse(BillingResult billingResult, List list) {
    // Non-OK responses change nothing, so the earlier list stays.
    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
      activity.productDetails = list;
    }
  }
}
