/*
 * Click handler with an empty body; the dialog and button are ignored.
 */
package app.billing2;

import android.content.DialogInterface;

public final class NoOpDialogListener5 implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
