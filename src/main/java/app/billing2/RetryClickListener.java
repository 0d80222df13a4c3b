package app.billing2;

import android.content.DialogInterface;

import com.pririlin.MysticMindReader.MainActivity;

/**
 * Dialog button handler that starts the purchase flow again for the activity's current product.
 */
public final class RetryClickListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    public RetryClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Reads removeAdsSku at click time, so the product used is whatever the activity holds when
        // the button is pressed.
        activity.startPurchase(activity.removeAdsSku);
    }
}
