package app.billing2;

import app.billing.ProductDetailsListener;
import com.android.billingclient.api.BillingResult;
import com.pririlin.MysticMindReader.ReaderSix_five;

import java.util.ArrayList;

/**
 * Keeps the product details returned for this screen's billing query.
 */
public final class SixFiveQueryListener implements ProductDetailsListener {

    public final ReaderSix_five reader;

    public SixFiveQueryListener(ReaderSix_five readerSix_five) {
        this.reader = readerSix_five;
    }

    @Override // app.billing.ProductDetailsListener
    public final void onProductDetailsResponse(BillingResult billingResult, ArrayList idList) {
        // Only a zero value in a replaces the list. On any other value, whatever list was there
        // before stays.
        if (billingResult.a == 0) {
            this.reader.productDetailsList = idList;
        }
    }
}
