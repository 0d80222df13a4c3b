/*
 * Stores the details of the product query in ReaderSix's skuDetailsList field.
 */
package app.billing2;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.pririlin.MysticMindReader.ReaderSix;
import java.util.ArrayList;

import java.util.List;

public final class ReaderSixProductsCallback implements ProductDetailsResponseListener {

    public final ReaderSix reader;

    public ReaderSixProductsCallback(ReaderSix reader) {
        this.reader = reader;
    }
    @Override
    public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
        // The list is replaced only on BillingResponseCode.OK, and the reader then refers to the
        // library's list object. Any other code leaves the earlier details where they were.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            reader.skuDetailsList = productDetailsList;
        }
    }


}
