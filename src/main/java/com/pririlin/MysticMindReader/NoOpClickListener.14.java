package com.pririlin.MysticMindReader;

import android.content.DialogInterface;

// Define a listener that responds to the user clicking on a negative button
// in the dialog. Do nothing except cancel the dialog.
public final class NoOpClickListener implements DialogInterface.OnClickListener {
    public void onClick(DialogInterface dialog, int id) {
        // Do nothing, just close the dialog.
    }
}
