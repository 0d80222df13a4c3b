package app.billing2;

import com.android.billingclient.api.BillingResult;
import com.pririlin.MysticMindReader.ReaderSix_six;

import java.util.ArrayList;

import app.billing.ProductDetailsListener;

/**
 * A callback for setting ReaderSix_six productDetails prop.
 */
public final class ReaderSixListCallback implements ProductDetailsListener {
	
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
			final ArrayList productDetailsList) {
		
		// Only result code 0 replaces productDetails; a failed query leaves the previous value,
		// possibly null.
		if (billingResult.a == 0) {
			reader.productDetails = productDetailsList;
		}
	}
}
