package app.billing2;

import android.util.Log;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.pririlin.MysticMindReader.R;
import com.pririlin.MysticMindReader.ReaderThreeOne;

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
public final class ReaderThreeOnePurchaseChecker implements BillingClientStateListener {

	/** The reader. */
	public final ReaderThreeOne reader;
	
	/**
	 * Instantiates a new reader three one purchase checker.
	 *
	 * @param reader the reader
	 */
	public ReaderThreeOnePurchaseChecker(final ReaderThreeOne reader) {
		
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
		
		// Nothing runs unless setup returned code 0; a failed setup leaves the stored purchase
		// flag as it was.
		if (billingResult.a == 0) {
			
			// Billing client is setup, we are ready to launch billing flow
			if (reader.billingManager.isReady()) {
				
				// The same builder is passed twice to buildParams, so one instance serves both
				// builder roles.
				BillingFlowParams2.BillingFlowParamsBuilder builder =
						new BillingFlowParams2.BillingFlowParamsBuilder();
				BillingFlowParams2.ProductParams.ProductParamsBuilder detailsBuilder =
						new BillingFlowParams2.ProductParams.ProductParamsBuilder();
				detailsBuilder.productId = reader.productId;
				detailsBuilder.productType = "inapp";
				BillingFlowParams2 flowParams = BillingFlowBuilder
						.buildParams(detailsBuilder, builder, builder);
				// The billing flow opens right after setup whenever the manager is ready, before
				// any existing purchase has been checked.
				reader.billingManager.launchBillingFlow(flowParams,
						new ReaderThreeOneListCallback(reader));
			}
			
			// The flag is cleared before the async query so it is true only if the query finds the
			// product. Until the listener runs, the reader reports not purchased.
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
								
								// Several purchases may hold the same id; the flag and hiding are
								// then repeated, which is harmless.
								if (reader.productId.equals(purchasedSkus.get(i)))
								{
									reader.setPurchased(true);
									reader.hideAds();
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
