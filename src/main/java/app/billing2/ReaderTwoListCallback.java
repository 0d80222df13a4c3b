package app.billing2;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.BillingResult;
import com.pririlin.MysticMindReader.ReaderTwo_Result;
import java.util.ArrayList;

import java.util.List;

/**
 * A callback for setting ReaderTwo's productDetailsList.
 *
 */
public final class ReaderTwoListCallback implements ProductDetailsResponseListener {
	
	/** The reader. */
	public final ReaderTwo_Result reader;
	
	/**
	 * Instantiates a new reader two list callback.
	 *
	 * @param reader the reader
	 */
	public ReaderTwoListCallback(final ReaderTwo_Result reader) {
		
		this.reader = reader;
	}

	/**
	 * Sets ReaderTwo's productDetails list.
	 *
	 * @param billingResult the billing result
	 * @param productDetailsList the product details list
	 */
	@Override
	public final void onProductDetailsResponse(
			final BillingResult billingResult,
			final List productDetailsList) {
		
		// Only result code 0 sets productDetailsList; otherwise it is left untouched, possibly
		// null.
		if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
			reader.productDetailsList = productDetailsList;
		}
	}
}
