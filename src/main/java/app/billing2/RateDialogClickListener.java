package app.billing2;

import android.content.DialogInterface;

/** Dialog click listener that ignores the click. */
public final class RateDialogClickListener implements DialogInterface.OnClickListener {
    public RateDialogClickListener() { }

    /**
     * Does nothing, so the click has only the dialog's own default effect.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
