/*
 * Takes the product details answer for the query that EightPageBillingListener starts and stores
 * the returned list in the ReaderEight_Page_I activity's productDetailsList field.
 */
package app.billing2;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.BillingResult;
import com.pririlin.MysticMindReader.ReaderEight_Page_I;
import java.util.ArrayList;

import java.util.List;

public final class EightPagePurchasesListener implements ProductDetailsResponseListener {
  public final ReaderEight_Page_I activity;

  public EightPagePurchasesListener(ReaderEight_Page_I activity) {
    this.activity = activity;
  }

  @Override
  public void onProductDetailsResponse(BillingResult billingResult, List list) {
    // Only an OK response replaces the field; any other code leaves the list the activity already
    // held.
    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
      activity.productDetailsList = list;
    }
  }
}
