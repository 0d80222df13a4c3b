package app.billing2;

import android.util.Log;

import app.billing.BillingClientStateListener;
import app.billing.BillingFlowParams2;
import app.billing.PurchaseHistoryListener;
import app.billing.QueryPurchasesParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.pririlin.MysticMindReader.R;
import com.pririlin.MysticMindReader.ReaderTwo_Page_I;

import java.util.ArrayList;
import java.util.List;

import util.BillingFlowBuilder;

/** The listener that is notified when the billing client is connected. */
public final class TwoPageBillingListener implements BillingClientStateListener {
  public final ReaderTwo_Page_I activity;

  public TwoPageBillingListener(ReaderTwo_Page_I activity) {
    this.activity = activity;
  }

  @Override
  public void onBillingSetupFinished(BillingResult billingResult) {
    // If the billing response is not OK it means the initialization of the in-app
    // billing failed so we should not allow any action related to it.
    if (billingResult.a == 0) {
      if (activity.billingManager.isReady()) {
        // Creating Fixed Data Structure for Query Product Details
        BillingFlowParams2.Builder paramsBuilder = new BillingFlowParams2.Builder();
        BillingFlowParams2.ProductParams.ProductParamsBuilder productParamsBuilder =
                new BillingFlowParams2.ProductParams.ProductParamsBuilder();
        productParamsBuilder.productId = activity.productId;
        productParamsBuilder.productType = "inapp";
        BillingFlowParams2 queryProductDetailsParams =
                BillingFlowBuilder.create(productParamsBuilder, paramsBuilder, paramsBuilder);

        activity.billingManager.queryProductDetails(
                queryProductDetailsParams, new ReaderTwoPageIProductsCallback(activity));
      }

      activity.setPurchased(false);
      // At this point we wanna verify if the user already has going the purchase
      QueryPurchasesParams.QueryPurchasesParamsBuilder queryPurchasesParamsBuilder =
              new QueryPurchasesParams.QueryPurchasesParamsBuilder();
      queryPurchasesParamsBuilder.productType = "inapp";
      activity.billingManager.queryPurchaseHistory(
              queryPurchasesParamsBuilder.build(),
              new PurchaseHistoryListener() {
                @Override
                public void onPurchaseHistoryResponse(List items) {
                  for (Purchase item : (List<Purchase>) items) {
                    // 1: purchased
                    if (item.b() == 1) {
                      ArrayList skus = item.a(); // SKU
                      for (int i = 0; i < skus.size(); i++) {
                        if (activity.productId.equals(skus.get(i))) {
                          activity.setPurchased(true);
                          activity.hideAdView();
                        }
                      }
                    }
                  }
                }
              });
    }
  }

  @Override
  public void onBillingServiceDisconnected() {
    Log.e(activity.getString(R.string.app_name), "onBillingServiceDisconnected");
  }
}
