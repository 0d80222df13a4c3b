package app.billing2;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.pririlin.MysticMindReader.ReaderFour;

import java.util.ArrayList;
import java.util.List;

/**
 * A callback for setting ReaderFour productDetailsList.
 *
 */
public final class ReaderFourListCallback implements ProductDetailsResponseListener {
	
	/** The reader. */
	public final ReaderFour reader;
	
	/**
	 * Instantiates a new reader four list callback.
	 *
	 * @param reader the reader
	 */
	public ReaderFourListCallback(final ReaderFour reader) {
		
		this.reader = reader;
	}

	/**
	 * Sets ReaderFour productDetailsList when the response is OK.
	 *
	 * @param billingResult the billing result
	 * @param productDetailsList the product details list
	 */
	@Override
	public final void onProductDetailsResponse(
			final BillingResult billingResult,
			final List<ProductDetails> productDetailsList) {
		
		// Only a zero result code (success) stores the list; on any other code the reader keeps
		// whatever list it had before, possibly null. The raw list is stored as is.
		if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
			reader.products = productDetailsList;
		}
	}
}
