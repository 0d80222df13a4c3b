/*
 * Click handler for dialog buttons that does nothing, so pressing it only dismisses the dialog.
 */
package com.pririlin.MysticMindReader;

import android.content.DialogInterface;

public final class ReaderThreeFourNoOpDialogListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int id) {
    }

    ReaderThreeFourNoOpDialogListener() {
    }
}
