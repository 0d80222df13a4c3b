package app.billing2;

import android.util.Log;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.pririlin.MysticMindReader.R;
import com.pririlin.MysticMindReader.ReaderThreeThree;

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
public final class ReaderThreeThreePurchaseChecker implements BillingClientStateListener {

	/** The reader. */
	public final ReaderThreeThree reader;
	
	/**
	 * Instantiates a new reader three three purchase checker.
	 *
	 * @param reader the reader
	 */
	public ReaderThreeThreePurchaseChecker(final ReaderThreeThree reader) {
		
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
	 * @param responseCode the billing result
	 */
	@Override
	public final void onBillingSetupFinished(final BillingResult responseCode) {
		
		// Only code 0 proceeds; a failed setup leaves the saved unlock state unchanged.
		if (responseCode.a == 0) {
			
			// Billing client is setup, we are ready to launch billing flow
			if (reader.billingManager.isReady()) {
				
				// One builder instance is passed for both builder arguments.
				BillingFlowParams2.BillingFlowParamsBuilder builder =
						new BillingFlowParams2.BillingFlowParamsBuilder();
				BillingFlowParams2.ProductParams.ProductParamsBuilder detailsBuilder = 
						new BillingFlowParams2.ProductParams.ProductParamsBuilder();				
				detailsBuilder.productId = reader.removeAdsSku;
				detailsBuilder.productType = "inapp";
				BillingFlowParams2 flowParams = BillingFlowBuilder.buildParams(
						detailsBuilder, builder, builder);
				// Launches the flow whenever ready, before ownership is checked, with
				// ThreeThreeProductListener receiving the details.
				reader.billingManager.launchBillingFlow(
						flowParams, new ThreeThreeProductListener(reader));
			}
			
			// Cleared before the async query so only a matching purchased item unlocks; until the
			// answer arrives the reader counts as locked.
			reader.saveUnlockState(false);
			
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
								
								// Exact match on removeAdsSku; a null value would throw, and
								// duplicate matches only repeat the calls.
								if (reader.removeAdsSku.equals(purchasedSkus.get(i)))
								{
									reader.saveUnlockState(true);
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
