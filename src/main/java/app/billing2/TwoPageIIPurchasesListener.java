package app.billing2;

import app.billing.ProductDetailsListener;
import com.android.billingclient.api.BillingResult;
import com.pririlin.MysticMindReader.ReaderTwo_Page_II;

import java.util.ArrayList;

public final class TwoPageIIPurchasesListener implements ProductDetailsListener {
  public final ReaderTwo_Page_II activity;

  public TwoPageIIPurchasesListener(ReaderTwo_Page_II activity) {
    this.activity = activity;
  }

  @Override
  public void onPurchasesUpdated(BillingResult billingResult, ArrayList list) {
    if (billingResult.a == 0) {
      activity.skuDetailsList = list;
    }
  }
}
