package app.billing2;

import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.common.collect.ImmutableList;
import com.pririlin.MysticMindReader.R;
import com.pririlin.MysticMindReader.ReaderThreeOne;

import java.util.ArrayList;
import java.util.List;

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
		if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
			
			// Billing client is setup, we are ready to query the product details
			if (reader.billingManager.isReady()) {
				
				QueryProductDetailsParams.Builder builder =
						QueryProductDetailsParams.newBuilder();
				QueryProductDetailsParams.Product.Builder detailsBuilder =
						QueryProductDetailsParams.Product.newBuilder();
				detailsBuilder.setProductId(reader.removeAdsSku);
				detailsBuilder.setProductType(BillingClient.ProductType.INAPP);
				QueryProductDetailsParams params = builder
						.setProductList(ImmutableList.of(detailsBuilder.build())).build();
				// The product details are asked for as soon as the client is ready, before
				// any existing purchase has been checked.
				reader.billingManager.queryProductDetailsAsync(params,
						new ReaderThreeOneListCallback(reader));
			}
			
			// The flag is cleared before the async query so it is true only if the query finds the
			// product. Until the listener runs, the reader reports not purchased.
			reader.setPurchased(false);
			
			// check every purchased product against the reader's product id
			
			QueryPurchasesParams.Builder queryPurchasesParamsBuilder =
					QueryPurchasesParams.newBuilder();
			queryPurchasesParamsBuilder.setProductType(BillingClient.ProductType.INAPP);
			QueryPurchasesParams queryPurchasesParams =
					queryPurchasesParamsBuilder.build();

			PurchasesResponseListener purchasesResponseListener =
					new PurchasesResponseListener() {

				@Override
				public final void onQueryPurchasesResponse(final BillingResult result,
						final List<Purchase> purchases) {
					
					for (Purchase purchase : (List<Purchase>) purchases) {
						
						// state 1: purchased
						if (purchase.getPurchaseState() == 1) {
							
							List<String> purchasedSkus = purchase.getProducts();
							
							for (int i = 0; i < purchasedSkus.size(); i++) {
								
								// Several purchases may hold the same id; the flag and hiding are
								// then repeated, which is harmless.
								if (reader.removeAdsSku.equals(purchasedSkus.get(i)))
								{
									reader.setPurchased(true);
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
