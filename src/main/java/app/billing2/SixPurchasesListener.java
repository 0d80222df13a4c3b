package app.billing2;

import app.billing.ProductDetailsListener;
import com.android.billingclient.api.BillingResult;
import com.pririlin.MysticMindReader.ReaderSix_Result;

import java.util.ArrayList;

public final class SixPurchasesListener implements ProductDetailsListener {
  public final ReaderSix_Result activity;

  public SixPurchasesListener(ReaderSix_Result activity) {
    this.activity = activity;
  }

  @Override
  public void onPurchasesUpdated(BillingResult billingResult, ArrayList list) {
    if (billingResult.a == 0) {
      activity.productDetailsList = list;
    }
  }
}
