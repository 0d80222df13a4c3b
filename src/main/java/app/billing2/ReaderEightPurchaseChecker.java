package app.billing2;

import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.pririlin.MysticMindReader.R;
import com.pririlin.MysticMindReader.ReaderEight_Page_V;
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
		if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
			
			// Billing client is setup, we are ready to query the product details
			if (reader.billingManager.isReady()) {
				
				QueryProductDetailsParams.Builder builder =
						QueryProductDetailsParams.newBuilder();
				QueryProductDetailsParams.Product.Builder detailsBuilder =
						QueryProductDetailsParams.Product.newBuilder();
				detailsBuilder.setProductId(reader.productId);
				detailsBuilder.setProductType("inapp");
				QueryProductDetailsParams params = builder
						.setProductList(ImmutableList.of(detailsBuilder.build())).build();
				// ReaderEightListCallback keeps the product details for a later purchase.
				reader.billingManager.queryProductDetailsAsync(params,
						new ReaderEightListCallback(reader));
			}
			
			// Reset to false first so a stale true cannot survive; it becomes true again only when
			// the async query below finds a matching purchased product.
			reader.savePurchaseStatus(false);
			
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
					queryPurchasesParams, purchasesResponseListener);			
		}
	}
}
