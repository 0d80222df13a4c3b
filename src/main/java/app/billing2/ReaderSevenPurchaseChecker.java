package app.billing2;

import android.util.Log;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.pririlin.MysticMindReader.R;
import com.pririlin.MysticMindReader.ReaderSeven_Result;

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
public final class ReaderSevenPurchaseChecker implements BillingClientStateListener {

	/** The reader. */
	public final ReaderSeven_Result reader;
	
	/**
	 * Instantiates a new reader seven purchase checker.
	 *
	 * @param reader the reader
	 */
	public ReaderSevenPurchaseChecker(final ReaderSeven_Result reader) {
		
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
		
		// Only code 0 proceeds; other codes leave the ads-removed state unchanged.
		if (billingResult.a == 0) {
			
			// Billing client is setup, we are ready to launch billing flow
			if (reader.billingManager.isReady()) {
				
				BillingFlowParams2.BillingFlowParamsBuilder builder = new BillingFlowParams2
						.BillingFlowParamsBuilder();
				BillingFlowParams2.ProductParams.ProductParamsBuilder detailsBuilder =
						new BillingFlowParams2.ProductParams.ProductParamsBuilder();
				// This reader keys both the flow and the purchase match on removeAdsSku rather
				// than a productId field.
				detailsBuilder.productId = reader.removeAdsSku;
				detailsBuilder.productType = "inapp";
				BillingFlowParams2 flowParams = BillingFlowBuilder
						.buildParams(detailsBuilder, builder, builder);
				// Launches the purchase flow whenever ready, without first checking ownership.
				reader.billingManager.launchBillingFlow(flowParams,
						new ReaderSevenResultListCallback(reader));
			}
			
			// Reset first so only a found purchase turns it back on; between this call and the
			// query answer, ads count as not removed.
			reader.setAdsRemoved(false);
			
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
								
								// Exact match on removeAdsSku; a null value there would throw.
								if (reader.removeAdsSku.equals(purchasedSkus.get(i)))
								{
									reader.setAdsRemoved(true);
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
