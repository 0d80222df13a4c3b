package app.billing2;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.BillingResult;
import com.pririlin.MysticMindReader.ReaderOne;
import java.util.ArrayList;

import java.util.List;

/**
 * A callback for setting ReaderOne's productDetailsList.
 *
 */
public final class ReaderOneListCallback implements ProductDetailsResponseListener {
	
	/** The reader. */
	public final ReaderOne reader;
	
	/**
	 * Instantiates a new reader one list callback.
	 *
	 * @param reader the reader
	 */
	public ReaderOneListCallback(final ReaderOne reader) {
		
		this.reader = reader;
	}

	/**
	 * Sets the list of ReaderOne product details.
	 *
	 * @param billingResult the billing result
	 * @param productDetailsList the product details list
	 */
	@Override
	public final void onProductDetailsResponse(
			final BillingResult billingResult,
			final List productDetailsList) {
		
		// Only a zero result code replaces productDetailsList; otherwise the old list, possibly
		// null, stays.
		if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
			reader.productDetailsList = productDetailsList;
		}
	}
}
