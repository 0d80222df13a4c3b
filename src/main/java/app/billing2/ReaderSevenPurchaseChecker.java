package app.billing2;

import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.pririlin.MysticMindReader.R;
import com.pririlin.MysticMindReader.ReaderSeven_Result;
import java.util.ArrayList;

import java.util.List;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.common.collect.ImmutableList;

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
		if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
			
			// Billing client is setup, we are ready to query the product details
			if (reader.billingManager.isReady()) {
				
				QueryProductDetailsParams.Builder builder = QueryProductDetailsParams
						.newBuilder();
				QueryProductDetailsParams.Product.Builder detailsBuilder =
						QueryProductDetailsParams.Product.newBuilder();
				// This reader keys both the query and the purchase match on removeAdsSku rather
				// than a productId field.
				detailsBuilder.setProductId(reader.removeAdsSku);
				detailsBuilder.setProductType("inapp");
				QueryProductDetailsParams params = builder
						.setProductList(ImmutableList.of(detailsBuilder.build())).build();
				// ReaderSevenResultListCallback keeps the product details for a later purchase.
				reader.billingManager.queryProductDetailsAsync(params,
						new ReaderSevenResultListCallback(reader));
			}
			
			// Reset first so only a found purchase turns it back on; between this call and the
			// query answer, ads count as not removed.
			reader.setAdsRemoved(false);
			
			// check every purchased product against the reader's product id
			
			QueryPurchasesParams.Builder queryPurchasesParamsBuilder =
					QueryPurchasesParams.newBuilder();
			queryPurchasesParamsBuilder.setProductType("inapp");
			
			QueryPurchasesParams queryPurchasesParams =
					queryPurchasesParamsBuilder.build();

			PurchasesResponseListener purchasesResponseListener =
					new PurchasesResponseListener() {

				@Override
				public final void onQueryPurchasesResponse(
						final BillingResult result, final List purchases) {
					
					for (Purchase purchase : (List<Purchase>) purchases) {
						
						// state 1: purchased
						if (purchase.getPurchaseState() == 1) {
							
							List<String> purchasedSkus = purchase.getProducts();
							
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
					purchasesResponseListener);	

		}
	}
}
