package app.billing2;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.pririlin.MysticMindReader.ReaderThreeOne;

import java.util.ArrayList;
import java.util.List;

/**
 * A callback for setting the reader's productDetailsList.
 *
 */
public final class ReaderThreeOneListCallback implements ProductDetailsResponseListener {
	
	/** The reader. */
	public final ReaderThreeOne reader;

	/**
	 * Instantiates a new reader three one list callback.
	 *
	 * @param reader the reader
	 */
	public ReaderThreeOneListCallback(final ReaderThreeOne reader) {
		
		this.reader = reader;
	}

	/**
	 * Sets the reader's productDetailsList.
	 *
	 * @param billingResult the billing result
	 * @param productDetailsList the product details list
	 */
	@Override
	public final void onProductDetailsResponse(
			final BillingResult billingResult,
			final List<ProductDetails> productDetailsList) {
		
		// Only result code 0 stores the list; on failure the previous productDetailsList, possibly
		// null, remains.
		if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
			reader.productDetailsList = productDetailsList;
		}
	}
}
