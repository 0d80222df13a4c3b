package app.billing2;

import com.android.billingclient.api.BillingResult;
import com.pririlin.MysticMindReader.ReaderFive_Result;

import java.util.ArrayList;

/**
 * Keeps the product details on the reader when the query succeeds; a failed query leaves the
 * previous list in place.
 */
public final class ReaderFiveResultProductsCallback implements d2.g_2 {

    public final ReaderFive_Result reader;

    public ReaderFiveResultProductsCallback(ReaderFive_Result reader) {
        this.reader = reader;
    }
    @Override
    public void a(BillingResult billingResult, ArrayList productDetailsList) {
        // Zero is the success code; any other result is ignored.
        if (billingResult.a == 0) {
            reader.productDetailsList = productDetailsList;
        }
    }


}
