package app.billing2;

import app.billing.ProductDetailsListener;
import com.android.billingclient.api.BillingResult;
import com.pririlin.MysticMindReader.ReaderEight_Page_II;

import java.util.ArrayList;

/**
 * Keeps the product details returned for this screen's billing query.
 */
public final class EightPageIIPurchaseListener implements ProductDetailsListener {

    public final ReaderEight_Page_II reader;

    public EightPageIIPurchaseListener(ReaderEight_Page_II readerEight_Page_II) {
        this.reader = readerEight_Page_II;
    }

    @Override // app.billing.ProductDetailsListener
    public final void onProductDetailsResponse(BillingResult billingResult, ArrayList idList) {
        // Only a zero value in a replaces productDetails. On any other value, the earlier list is
        // kept.
        if (billingResult.a == 0) {
            this.reader.productDetails = idList;
        }
    }
}
