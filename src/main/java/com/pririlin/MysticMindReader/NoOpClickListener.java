package com.pririlin.MysticMindReader;

import android.content.DialogInterface;

public final class NoOpClickListener implements DialogInterface.OnClickListener {
    /** Does nothing. */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Do nothing
    }
}
