package app.billing2;

import com.android.billingclient.api.BillingResult;
import com.pririlin.MysticMindReader.ReaderTen_Result;

import java.util.ArrayList;

/**
 * Keeps the product details on the reader when the query succeeds; a failed query leaves the
 * previous list in place.
 */
public final class ReaderTenResultProductsCallback implements d2.g_2 {

    public final ReaderTen_Result reader;

    public ReaderTenResultProductsCallback(ReaderTen_Result reader) {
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
