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
import com.pririlin.MysticMindReader.ReaderTwo_Result;
import java.util.ArrayList;

import java.util.List;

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
				// Queries the product details whenever ready, even if the product turns out to be
				// owned already.
				reader.billingManager.queryProductDetailsAsync(params,
						new ReaderTwoListCallback(reader));
				
			}
			
			// Reset before the async query so the flag is true only when a purchased item matches;
			// until then it reads false.
			reader.setPurchased(false);
			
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
					purchasesResponseListener);	
		}
	}
}
