/*
 * Takes the product details answer for the query that OnePageVBillingListener starts and keeps the
 * list in the ReaderOne_Page_V activity's productDetails field.
 */
package app.billing2;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.BillingResult;
import com.pririlin.MysticMindReader.ReaderOne_Page_V;
import java.util.ArrayList;

import java.util.List;

public final class OnePageVPurchasesListener implements ProductDetailsResponseListener {
  public final ReaderOne_Page_V activity;

  public OnePageVPurchasesListener(ReaderOne_Page_V activity) {
    this.activity = activity;
  }

  @Override
  public void onProductDetailsResponse(BillingResult billingResult, List list) {
    // A non-OK code leaves the field as it was.
    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
      activity.productDetails = list;
    }
  }
}
