package app.billing2;

import com.android.billingclient.api.BillingResult;
import com.pririlin.MysticMindReader.ReaderTwo;

import java.util.ArrayList;

/**
 * Stores the queried product details on the reader only when the query succeeds, keeping the old
 * list otherwise.
 */
public final class ReaderTwoProductsCallback implements d2.g_2 {

        public final ReaderTwo reader;

    public ReaderTwoProductsCallback(ReaderTwo reader) {
        this.reader = reader;
    }
        @Override
        public void a(BillingResult billingResult, ArrayList productDetails) {
            if (billingResult.a == 0) {
                reader.productDetails = productDetails;
            }
        }


}
