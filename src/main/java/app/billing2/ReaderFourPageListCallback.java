package app.billing2;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.pririlin.MysticMindReader.ReaderFour_Page_I;

import java.util.ArrayList;
import java.util.List;

/**
 * A callback for setting ReaderFour_Page_I productDetailsList prop.
 *
 */
public final class ReaderFourPageListCallback implements ProductDetailsResponseListener {
	
	/** The reader. */
	public final ReaderFour_Page_I reader;

	/**
	 * Instantiates a new reader four page list callback.
	 *
	 * @param reader the reader
	 */
	public ReaderFourPageListCallback(final ReaderFour_Page_I reader) {
		
		this.reader = reader;
	}

	/**
	 * Sets ReaderFour_Page_I productDetailsList prop.
	 *
	 * @param billingResult the billing result
	 * @param productDetailsList the product details list
	 */
	@Override
	public final void onProductDetailsResponse(
			final BillingResult billingResult,
			final List<ProductDetails> productDetailsList) {
		
		// Only result code 0 replaces productDetailsList; on failure the earlier value, possibly null,
		// is kept.
		if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
			reader.productDetailsList = productDetailsList;
		}
	}
}
