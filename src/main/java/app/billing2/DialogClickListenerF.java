/*
 * Implements a dialog button click listener whose onClick ignores both the dialog and the button
 * index.
 */
package app.billing2;

import android.content.DialogInterface;

public final class DialogClickListenerF implements DialogInterface.OnClickListener {
    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
    }
}
