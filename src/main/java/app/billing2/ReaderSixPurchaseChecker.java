package app.billing2;

import android.util.Log;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.pririlin.MysticMindReader.R;
import com.pririlin.MysticMindReader.ReaderSix_six;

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
public final class ReaderSixPurchaseChecker implements BillingClientStateListener {

	/** The reader. */
	public final ReaderSix_six reader;
	
	/**
	 * Instantiates a new reader six purchase checker.
	 *
	 * @param reader the reader
	 */
	public ReaderSixPurchaseChecker(final ReaderSix_six reader) {
		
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

		// Only setup code 0 proceeds; a failure leaves the stored purchase flag unchanged.
		if (billingResult.a == 0) {
			
			// Billing client is setup, we are ready to launch billing flow
			if (reader.billingManager.isReady()) {
				
				// The same builder instance fills both builder arguments.
				BillingFlowParams2.BillingFlowParamsBuilder builder =
						new BillingFlowParams2.BillingFlowParamsBuilder();
				BillingFlowParams2.ProductParams.ProductParamsBuilder detailsBuilder =
						new BillingFlowParams2.ProductParams.ProductParamsBuilder();
				detailsBuilder.productId = reader.productId;
				detailsBuilder.productType = "inapp";
				BillingFlowParams2 flowParams = BillingFlowBuilder
						.buildParams(detailsBuilder, builder, builder);
				// The flow opens on every ready setup, before existing purchases are known.
				reader.billingManager.launchBillingFlow(flowParams,
						new ReaderSixListCallback(reader));
				
			}
			
			// Cleared before the async query so only a matching purchased item sets it true; in
			// between, the reader reports not purchased.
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
								
								// Exact productId equality; several matches only repeat the same
								// two calls.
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
