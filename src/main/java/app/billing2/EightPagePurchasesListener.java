package app.billing2;

import app.billing.ProductDetailsListener;
import com.android.billingclient.api.BillingResult;
import com.pririlin.MysticMindReader.ReaderEight_Page_I;

import java.util.ArrayList;

public final class EightPagePurchasesListener implements ProductDetailsListener {
  public final ReaderEight_Page_I activity;

  public EightPagePurchasesListener(ReaderEight_Page_I activity) {
    this.activity = activity;
  }

  @Override
  public void onPurchasesUpdated(BillingResult billingResult, ArrayList list) {
    if (billingResult.a == 0) {
      activity.productDetailsList = list;
    }
  }
}
