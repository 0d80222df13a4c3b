package app.billing2;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.pririlin.MysticMindReader.ReaderSix_six;
import java.util.ArrayList;

import java.util.List;

/**
 * A callback for setting ReaderSix_six productDetails prop.
 */
public final class ReaderSixListCallback implements ProductDetailsResponseListener {
	
	/** The reader. */
	public final ReaderSix_six reader;

	/**
	 * Instantiates a new reader six list callback.
	 *
	 * @param reader the reader
	 */
	public ReaderSixListCallback(final ReaderSix_six reader) {
		
		this.reader = reader;
	}

	/**
	 * Sets ReaderSix_six productDetails prop.
	 *
	 * @param billingResult the billing result
	 * @param productDetailsList the product details list
	 */
	@Override
	public final void onProductDetailsResponse(
			final BillingResult billingResult,
			final List<ProductDetails> productDetailsList) {
		
		// Only result code 0 replaces productDetails; a failed query leaves the previous value,
		// possibly null.
		if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
			reader.productDetails = productDetailsList;
		}
	}
}
