/*
 * Dialog button listener whose onClick ignores both the dialog and the pressed button.
 */
package app.billing2;

import android.content.DialogInterface;

public final class NoOpDialogClickListenerOne implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) { }
}
