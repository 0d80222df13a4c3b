package app.billing2;

import app.billing.ProductDetailsListener;
import com.android.billingclient.api.BillingResult;
import com.pririlin.MysticMindReader.ReaderTen_one;

import java.util.ArrayList;

public final class TenOnePurchasesListener implements ProductDetailsListener {
  public final ReaderTen_one activity;

  public TenOnePurchasesListener(ReaderTen_one activity) {
    this.activity = activity;
  }

  @Override
  public void onPurchasesUpdated(BillingResult billingResult, ArrayList list) {
    if (billingResult.a == 0) {
      activity.skuDetails = list;
    }
  }
}
