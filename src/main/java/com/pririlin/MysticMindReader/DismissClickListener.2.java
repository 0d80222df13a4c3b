package com.pririlin.MysticMindReader;

import android.content.DialogInterface;

/**
  * Does nothing; the dialog closes on its own when the button is pressed.
  */
public final class DismissClickListener implements DialogInterface.OnClickListener{
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
