package app.billing2;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.pririlin.MysticMindReader.ReaderThree_Result;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores the list passed to a() on ReaderThree_Result, but only when billingResult.a is 0.
 */
public final class ThreeResultPurchasesListener implements ProductDetailsResponseListener {
    public final ReaderThree_Result reader;

    public ThreeResultPurchasesListener(ReaderThree_Result reader) {
        this.reader = reader;
    }

    @Override
    public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> list) {
        if (billingResult.getResponseCode() == 0) {
            // Replaces the earlier list; any other value of billingResult.a leaves the old list in
            // place.
            reader.productDetailsList = list;
        }
    }
}
