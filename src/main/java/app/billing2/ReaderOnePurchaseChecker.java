package app.billing2;

import android.util.Log;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.pririlin.MysticMindReader.R;
import com.pririlin.MysticMindReader.ReaderOne;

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
public final class ReaderOnePurchaseChecker implements BillingClientStateListener {

	/** The reader. */
	public final ReaderOne reader;
	
	/**
	 * Instantiates a new reader one purchase checker.
	 *
	 * @param reader the reader
	 */
	public ReaderOnePurchaseChecker(final ReaderOne reader) {
		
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
		
		// Nothing happens on a non-zero setup code, including no reset of the ads-removed flag.
		if (billingResult.a == 0) {
			
			// Billing client is setup, we are ready to launch billing flow
			if (reader.billingManager.isReady()) {
				
				// One builder is passed for both builder parameters of buildParams.
				BillingFlowParams2.BillingFlowParamsBuilder builder =
						new BillingFlowParams2.BillingFlowParamsBuilder();
				BillingFlowParams2.ProductParams.ProductParamsBuilder detailsBuilder = 
						new BillingFlowParams2.ProductParams.ProductParamsBuilder();				
				detailsBuilder.productId = reader.productId;
				detailsBuilder.productType = "inapp";
				BillingFlowParams2 flowParams = BillingFlowBuilder.buildParams(
						detailsBuilder, builder, builder);
				// The flow is launched on every successful setup when ready, before the existing
				// purchases are queried.
				reader.billingManager.launchBillingFlow(
						flowParams, new ReaderOneListCallback(reader));
			}
			
			// Cleared before querying so the flag reflects only what the query returns; until the
			// async answer arrives, ads count as not removed.
			reader.saveAdsRemovedFlag(false);
			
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
								
								// An exact id match in any purchased item is enough; duplicates
								// just repeat the save and hide.
								if (reader.productId.equals(purchasedSkus.get(i)))
								{
									reader.saveAdsRemovedFlag(true);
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
