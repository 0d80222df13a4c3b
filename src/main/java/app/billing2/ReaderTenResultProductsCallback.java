/*
 * Keeps the result of a product details query in ReaderTen_Result's productDetailsList field.
 */
package app.billing2;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.pririlin.MysticMindReader.ReaderTen_Result;
import java.util.ArrayList;

import java.util.List;

public final class ReaderTenResultProductsCallback implements ProductDetailsResponseListener {

    public final ReaderTen_Result reader;

    public ReaderTenResultProductsCallback(ReaderTen_Result reader) {
        this.reader = reader;
    }
    @Override
    public void onProductDetailsResponse(BillingResult billingResult, List productDetailsList) {
        // Only an OK response overwrites the field with the library's list, taken here as a raw
        // List. On other codes the earlier value stays.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            reader.productDetailsList = productDetailsList;
        }
    }


}
