/*
 * Dialog button listener with an empty click handler, so pressing the button runs no code of its
 * own.
 */
package com.pririlin.MysticMindReader;

import android.content.DialogInterface;

public final class EmptyDialogClickListener implements DialogInterface.OnClickListener {
    public EmptyDialogClickListener() {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
