package app.billing2;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.pririlin.MysticMindReader.ReaderEight_Page_V;
import java.util.ArrayList;

import java.util.List;

import com.android.billingclient.api.ProductDetailsResponseListener;

/**
 * A callback for setting ReaderEight_Page_V productDetails prop.
 *
 */
public final class ReaderEightListCallback implements ProductDetailsResponseListener {
	
	/** The reader. */
	public final ReaderEight_Page_V reader;

	/**
	 * Instantiates a new reader eight list callback.
	 *
	 * @param reader the reader
	 */
	public ReaderEightListCallback(final ReaderEight_Page_V reader) {
		
		this.reader = reader;
	}

	/**
	 * Sets ReaderEight_Page_V productDetails prop. 
	 *
	 * @param billingResult the billing result
	 * @param productDetailsList the product details list
	 */
	@Override
	public final void onProductDetailsResponse(
			final BillingResult billingResult,
			final List productDetailsList) {
		
		// Only result code 0 stores productDetails; a failure keeps the previous value, possibly
		// null.
		if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
			reader.productDetails = productDetailsList;
		}
	}
}
