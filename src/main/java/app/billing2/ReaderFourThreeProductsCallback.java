package app.billing2;

import com.android.billingclient.api.BillingResult;
import com.pririlin.MysticMindReader.ReaderFour_three;

import java.util.ArrayList;

/**
 * Stores the queried product details on the reader only when the query succeeds, keeping the old
 * list otherwise.
 */
public final class ReaderFourThreeProductsCallback implements d2.g_2 {

    public final ReaderFour_three reader;

    public ReaderFourThreeProductsCallback(ReaderFour_three reader) {
        this.reader = reader;
    }
    @Override
    public void a(BillingResult billingResult, ArrayList productDetailsList) {
        if (billingResult.a == 0) {
            reader.productDetailsList = productDetailsList;
        }
    }


}
