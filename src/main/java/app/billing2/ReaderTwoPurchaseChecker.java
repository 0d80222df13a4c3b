package app.billing2;

import android.util.Log;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.pririlin.MysticMindReader.R;
import com.pririlin.MysticMindReader.ReaderTwo_Result;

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
public final class ReaderTwoPurchaseChecker implements BillingClientStateListener {

	/** The reader. */
	public final ReaderTwo_Result reader;
	
	/**
	 * Instantiates a new reader two purchase checker.
	 *
	 * @param reader the reader
	 */
	public ReaderTwoPurchaseChecker(final ReaderTwo_Result reader) {
		
		this.reader = reader;
	}
	
	/**
	 * On billing service disconnected.
	 *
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

		// Only code 0 continues; a failed setup leaves the purchase flag as it was.
		if (billingResult.a == 0) {
			
			// Billing client is setup, we are ready to launch billing flow
			if (reader.billingManager.isReady()) {
				
				// One builder is passed for both builder parameters.
				BillingFlowParams2.BillingFlowParamsBuilder builder =
						new BillingFlowParams2.BillingFlowParamsBuilder();
				BillingFlowParams2.ProductParams.ProductParamsBuilder detailsBuilder =
						new BillingFlowParams2.ProductParams.ProductParamsBuilder();
				detailsBuilder.productId = reader.productId;
				detailsBuilder.productType = "inapp";
				BillingFlowParams2 flowParams = BillingFlowBuilder
						.buildParams(detailsBuilder, builder, builder);
				// Launches the flow whenever ready, even if the product turns out to be owned
				// already.
				reader.billingManager.launchBillingFlow(flowParams,
						new ReaderTwoListCallback(reader));
				
			}
			
			// Reset before the async query so the flag is true only when a purchased item matches;
			// until then it reads false.
			reader.setPurchased(false);
			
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
								
								// Exact string match on productId; a null productId would throw.
								if (reader.productId.equals(purchasedSkus.get(i)))
								{
									reader.setPurchased(true);
									reader.hideAdView();
								}
							}
						}
					}		
				}		

			};
			
			reader.billingManager.queryPurchasesAsync(queryPurchasesParams, 
					purchaseHistoryResponseListener);	
		}
	}
}
