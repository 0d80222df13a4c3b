package app.billing2;

import app.billing.ProductDetailsListener;
import com.android.billingclient.api.BillingResult;
import com.pririlin.MysticMindReader.ReaderFive_one;

import java.util.ArrayList;

public final class FiveOnePurchasesListener implements ProductDetailsListener {
  public final ReaderFive_one activity;

  public FiveOnePurchasesListener(ReaderFive_one activity) {
    this.activity = activity;
  }

  @Override
  public void onPurchasesUpdated(BillingResult billingResult, ArrayList list) {
    if (billingResult.a == 0) {
      activity.skuDetails = list;
    }
  }
}
