package app.billing2;

import com.android.billingclient.api.BillingResult;
import com.pririlin.MysticMindReader.ReaderFour_two;

import java.util.ArrayList;

/**
 * Stores the queried product details in products only when the query succeeds, keeping the old
 * list otherwise.
 */
public final class ReaderFourTwoProductsCallback implements d2.g_2 {

    public final ReaderFour_two reader;

    public ReaderFourTwoProductsCallback(ReaderFour_two reader) {
        this.reader = reader;
    }
    @Override
    public void a(BillingResult billingResult, ArrayList productDetailsList) {
        if (billingResult.a == 0) {
            reader.products = productDetailsList;
        }
    }


}
