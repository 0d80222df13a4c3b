/*
 * Supplies a listener for dialog buttons and views whose click handlers deliberately do nothing,
 * so a button can simply dismiss.
 */
package com.pririlin.MysticMindReader;

import android.content.DialogInterface;
import android.view.View;

public final class NoOpClickListener implements DialogInterface.OnClickListener, View.OnClickListener {
    /** Does nothing. */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Do nothing
    }

    @Override
    public void onClick(View view) {
        // no-op
    }
}
