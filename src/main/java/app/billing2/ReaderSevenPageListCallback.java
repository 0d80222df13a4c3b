package app.billing2;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.pririlin.MysticMindReader.ReaderSeven_Page_I;
import java.util.ArrayList;

import java.util.List;

import com.android.billingclient.api.ProductDetailsResponseListener;

/**
 * A callback for setting the productDetails prop of the passed-in ReaderSeven_Page_I object.
 *
 */
public final class ReaderSevenPageListCallback implements ProductDetailsResponseListener {
	
	/** The reader. */
	public final ReaderSeven_Page_I reader;

	/**
	 * Instantiates a new reader seven page list callback.
	 *
	 * @param reader the reader
	 */
	public ReaderSevenPageListCallback(final ReaderSeven_Page_I reader) {
		
		this.reader = reader;
	}

	/**
	 * Sets the productDetails prop of the passed-in ReaderSeven_Page_I object.
	 *
	 * @param billingResult the billing result
	 * @param productDetailsList the product details list
	 */
	@Override
	public final void onProductDetailsResponse(
			final BillingResult billingResult,
			final List productDetailsList) {
		
		// Only result code 0 replaces productDetails; any failure keeps the previous value, which
		// may still be null if no query has succeeded.
		if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
			reader.productDetails = productDetailsList;
		}
	}
}
