package com.pririlin.MysticMindReader;

import android.content.DialogInterface;

/**
 * A dialog click listener that does nothing.
 */
public final class NoOpDialogClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
      // Do nothing.
    }
  }
