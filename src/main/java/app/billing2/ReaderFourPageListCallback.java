package app.billing2;

import com.android.billingclient.api.BillingResult;
import com.pririlin.MysticMindReader.ReaderFour_Page_I;

import java.util.ArrayList;

import app.billing.ProductDetailsListener;

/**
 * A callback for setting ReaderFour_Page_I productDetails prop.
 *
 */
public final class ReaderFourPageListCallback implements ProductDetailsListener {
	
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
	 * Sets ReaderFour_Page_I productDetails prop.
	 *
	 * @param billingResult the billing result
	 * @param productDetailsList the product details list
	 */
	@Override
	public final void onProductDetailsResponse(
			final BillingResult billingResult,
			final ArrayList productDetailsList) {
		
		// Only result code 0 replaces productDetails; on failure the earlier value, possibly null,
		// is kept.
		if (billingResult.a == 0) {
			reader.productDetails = productDetailsList;
		}
	}
}
