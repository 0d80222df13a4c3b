package app.billing2;

import android.util.Log;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.pririlin.MysticMindReader.R;
import com.pririlin.MysticMindReader.ReaderEight_Page_V;

import java.util.ArrayList;
import java.util.List;

import app.billing.BillingClientStateListener;
import app.billing.BillingFlowParams2;
import app.billing.PurchaseHistoryListener;
import app.billing.QueryPurchasesParams;
import util.BillingFlowBuilder;

/**
 * Once billing is set up, requests the reader's product and checks
 * the existing in-app purchases for it.
 *
 */
public final class ReaderEightPurchaseChecker implements BillingClientStateListener {

	/** The reader. */
	public final ReaderEight_Page_V reader;
	
	/**
	 * Instantiates a new reader eight purchase checker.
	 *
	 * @param reader the reader
	 */
	public ReaderEightPurchaseChecker(final ReaderEight_Page_V reader) {
		
		this.reader = reader;
	}
	
	/**
	 * On billing service disconnected.
	 */
	@Override
	public final void onBillingServiceDisconnected() {
		
		Log.e(reader.getString(R.string.app_name),
				"onBillingServiceDisconnected");
		
	}

	/**
	 * On billing setup finished.
	 *
	 * @param billingResult the billing result
	 */
	@Override
	public final void onBillingSetupFinished(final BillingResult billingResult) {
		
		// Only setup code 0 continues; on failure the saved purchase status is not touched.
		if (billingResult.a == 0) {
			
			// Billing client is setup, we are ready to launch billing flow
			if (reader.billingManager.isReady()) {
				
				// One builder instance fills both builder arguments of buildParams.
				BillingFlowParams2.BillingFlowParamsBuilder builder =
						new BillingFlowParams2.BillingFlowParamsBuilder();
				BillingFlowParams2.ProductParams.ProductParamsBuilder detailsBuilder =
						new BillingFlowParams2.ProductParams.ProductParamsBuilder();
				detailsBuilder.productId = reader.productId;
				detailsBuilder.productType = "inapp";
				BillingFlowParams2 flowParams = BillingFlowBuilder
						.buildParams(detailsBuilder, builder, builder);
				// The purchase flow is launched whenever the manager is ready, without first
				// checking whether the product is already owned.
				reader.billingManager.launchBillingFlow(flowParams,
						new ReaderEightListCallback(reader));
			}
			
			// Reset to false first so a stale true cannot survive; it becomes true again only when
			// the async query below finds a matching purchased product.
			reader.savePurchaseStatus(false);
			
			// check every purchased product against the reader's product id
			
			QueryPurchasesParams.QueryPurchasesParamsBuilder queryPurchasesParamsBuilder =
					new QueryPurchasesParams.QueryPurchasesParamsBuilder();
			queryPurchasesParamsBuilder.productType = "inapp";
			QueryPurchasesParams queryPurchasesParams =
					queryPurchasesParamsBuilder.build();

			PurchaseHistoryListener purchaseHistoryResponseListener =
					new PurchaseHistoryListener() {

				@Override
				public final void onPurchaseHistoryResponse(
						final List purchases) {
					
					for (Purchase purchase : (List<Purchase>) purchases) {
						
						// state 1: purchased
						if (purchase.b() == 1) {
							
							ArrayList<String> purchasedSkus = purchase.a();
							
							for (int i = 0; i < purchasedSkus.size(); i++) {
								
								// Matching is exact string equality on productId; a null productId
								// would throw here.
								if (reader.productId.equals(purchasedSkus.get(i)))
								{
									reader.savePurchaseStatus(true);
									reader.hideAdView();
								}
							}
						}
					}		
				}		

			};
			
			reader.billingManager.queryPurchasesAsync(
					queryPurchasesParams, purchaseHistoryResponseListener);			
		}
	}
}
