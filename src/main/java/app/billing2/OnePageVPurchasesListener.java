package app.billing2;

import app.billing.ProductDetailsListener;
import com.android.billingclient.api.BillingResult;
import com.pririlin.MysticMindReader.ReaderOne_Page_V;

import java.util.ArrayList;

public final class OnePageVPurchasesListener implements ProductDetailsListener {
  public final ReaderOne_Page_V activity;

  public OnePageVPurchasesListener(ReaderOne_Page_V activity) {
    this.activity = activity;
  }

  @Override
  public void onPurchasesUpdated(BillingResult billingResult, ArrayList list) {
    if (billingResult.a == 0) {
      activity.productDetails = list;
    }
  }
}
