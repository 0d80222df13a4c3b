package app.billing2;

import android.content.DialogInterface;

/** Dialog click listener that ignores the click. */
public final class RetryDialogClickListener implements DialogInterface.OnClickListener {
    public RetryDialogClickListener() { }

    /**
     * Does nothing, so the click has only the dialog's own default effect.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
