package com.pririlin.MysticMindReader;

import android.content.DialogInterface;

/**
 * A click listener for dialogs that does nothing, intended to use as callback
 * button where we always want to dismiss.
 */
public final class NoOpDialogClickListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // Yes, this does nothing! That's what we want, acts as no-op.
    }

}
