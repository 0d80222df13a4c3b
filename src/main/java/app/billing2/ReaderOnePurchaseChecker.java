package app.billing2;

import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.PurchasesResponseListener;
import com.google.common.collect.ImmutableList;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.pririlin.MysticMindReader.R;
import com.pririlin.MysticMindReader.ReaderOne;
import java.util.ArrayList;

import java.util.List;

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
		if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
			
			// Billing client is setup, we are ready to query the product
			if (reader.billingManager.isReady()) {
				
				// One builder holds the product list and builds the query.
				QueryProductDetailsParams.Builder builder = QueryProductDetailsParams.newBuilder();
				QueryProductDetailsParams.Product.Builder detailsBuilder = 
						QueryProductDetailsParams.Product.newBuilder();				
				detailsBuilder.setProductId(reader.productId);
				detailsBuilder.setProductType("inapp");
				QueryProductDetailsParams params = builder.setProductList(ImmutableList.of(detailsBuilder.build())).build();
				// The product details are queried on every successful setup when ready, before the
				// existing purchases are queried.
				reader.billingManager.queryProductDetailsAsync(
						params, new ReaderOneListCallback(reader));
			}
			
			// Cleared before querying so the flag reflects only what the query returns; until the
			// async answer arrives, ads count as not removed.
			reader.saveAdsRemovedFlag(false);
			
			// check every purchased product against the reader's product id
			
			QueryPurchasesParams.Builder queryPurchasesParamsBuilder =
					QueryPurchasesParams.newBuilder();
			queryPurchasesParamsBuilder.setProductType("inapp");
			
			QueryPurchasesParams queryPurchasesParams =
					queryPurchasesParamsBuilder.build();

			PurchasesResponseListener purchasesResponseListener =
					new PurchasesResponseListener() {

				@Override
				public final void onQueryPurchasesResponse(BillingResult purchasesResult,
						final List purchases) {
					
					for (Purchase purchase : (List<Purchase>) purchases) {
						
						// state 1: purchased
						if (purchase.getPurchaseState() == 1) {
							
							List<String> purchasedSkus = purchase.getProducts();
							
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
					purchasesResponseListener);	

		}
	}
}
