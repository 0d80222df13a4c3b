/*
 * Dialog button listener that does nothing on click, so pressing the button just lets the dialog
 * close.
 */
package com.pririlin.MysticMindReader;

import android.content.DialogInterface;

public final class CancelDialogListener implements DialogInterface.OnClickListener {
    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int id) {
    }
}
