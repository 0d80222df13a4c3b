package app.billing2;

import com.android.billingclient.api.BillingResult;
import com.pririlin.MysticMindReader.ReaderEight;

import java.util.ArrayList;

/**
 * Keeps the product details on the reader when the query succeeds; a failed query leaves the
 * previous list in place.
 */
public final class ReaderEightProductsCallback implements d2.g_2 {

        public final ReaderEight reader;

    public ReaderEightProductsCallback(ReaderEight reader) {
        this.reader = reader;
    }
        @Override
        public void a(BillingResult billingResult, ArrayList productDetails) {
            if (billingResult.a == 0) {
                reader.productDetails = productDetails;
            }
        }


}
