package app.billing2;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.pririlin.MysticMindReader.ReaderNine_two;
import java.util.ArrayList;

import java.util.List;

import com.android.billingclient.api.ProductDetailsResponseListener;

/**
 * A callback for setting the productDetailsList prop of the passed-in ReaderNine_two object.
 *
 */
public final class ReaderNineListCallback implements ProductDetailsResponseListener {
	
	/** The reader. */
	public final ReaderNine_two reader;

	/**
	 * Instantiates a new reader nine list callback.
	 *
	 * @param reader the reader
	 */
	public ReaderNineListCallback(final ReaderNine_two reader) {
		
		this.reader = reader;
	}

	/**
	 * Sets the productDetailsList prop of the passed-in ReaderNine_two object.
	 *
	 * @param billingResult the billing result
	 * @param productDetailsList the product details list
	 */
	@Override
	public final void onProductDetailsResponse(
			final BillingResult billingResult,
			final List productDetailsList) {
		
		// A non-zero result code leaves the reader's productDetailsList untouched, so a failed
		// query never clears a list set earlier. The raw list is stored without copying.
		if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
			reader.productDetailsList = productDetailsList;
		}
	}
}
