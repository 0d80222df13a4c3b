/*
 * Takes the product details answer for the query that TenOneBillingListener starts and keeps the
 * list in the ReaderTen_one activity's skuDetails field.
 */
package app.billing2;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.BillingResult;
import com.pririlin.MysticMindReader.ReaderTen_one;
import java.util.ArrayList;

import java.util.List;

public final class TenOnePurchasesListener implements ProductDetailsResponseListener {
  public final ReaderTen_one activity;

  public TenOnePurchasesListener(ReaderTen_one activity) {
    this.activity = activity;
  }

  @Override
  public void onProductDetailsResponse(BillingResult billingResult, List list) {
    // A non-OK code leaves the field unchanged.
    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
      activity.skuDetails = list;
    }
  }
}
