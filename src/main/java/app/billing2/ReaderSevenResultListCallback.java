package app.billing2;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.pririlin.MysticMindReader.ReaderSeven_Result;
import java.util.ArrayList;

import java.util.List;

import com.android.billingclient.api.ProductDetailsResponseListener;

/**
 * Callback to hold ProductDetails list.
 */
public final class ReaderSevenResultListCallback
		implements ProductDetailsResponseListener {
	
	/** The reader. */
	public final ReaderSeven_Result reader;
	
	/**
	 * Instantiates a new reader seven result list callback.
	 *
	 * @param reader the reader
	 */
	public ReaderSevenResultListCallback(final ReaderSeven_Result reader) {
		
		this.reader = reader;
	}

	/**
	 * On product details response.
	 *
	 * @param billingResult the billing result
	 * @param productDetailsList the product details list
	 */
	@Override
	public final void onProductDetailsResponse(
			final BillingResult billingResult,
			final List productDetailsList) {
		
		// On result code 0 the list is stored as productDetails; other codes keep the earlier
		// value.
		if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
			reader.productDetails = productDetailsList;
		}
	}
}
