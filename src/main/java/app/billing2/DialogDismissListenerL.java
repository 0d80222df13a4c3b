package app.billing2;

import android.content.DialogInterface;

/**
 * Button handler with nothing to do, since the dialog dismisses itself.
 */
public final class DialogDismissListenerL implements DialogInterface.OnClickListener {


    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Nothing to do; the dialog closes by itself.
    }
}
