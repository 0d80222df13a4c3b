package app.billing2;

import app.billing.ProductDetailsListener;
import com.android.billingclient.api.BillingResult;
import com.pririlin.MysticMindReader.ReaderNine;

import java.util.ArrayList;

public final class NinePurchasesListener implements ProductDetailsListener {
  public final ReaderNine activity;

  public NinePurchasesListener(ReaderNine activity) {
    this.activity = activity;
  }

  @Override
  public void onPurchasesUpdated(BillingResult billingResult, ArrayList list) {
    if (billingResult.a == 0) {
      activity.productDetails = list;
    }
  }
}
