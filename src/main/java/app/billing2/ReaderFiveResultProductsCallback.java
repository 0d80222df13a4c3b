/*
 * Keeps the details returned by a product query in ReaderFive_Result's productDetailsList.
 */
package app.billing2;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.pririlin.MysticMindReader.ReaderFive_Result;
import java.util.ArrayList;

import java.util.List;

public final class ReaderFiveResultProductsCallback implements ProductDetailsResponseListener {

    public final ReaderFive_Result reader;

    public ReaderFiveResultProductsCallback(ReaderFive_Result reader) {
        this.reader = reader;
    }
    @Override
    public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
        // The field changes only on an OK response, and it then refers to the same list the
        // library passed in. Error codes leave any earlier details untouched.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            reader.productDetailsList = productDetailsList;
        }
    }


}
