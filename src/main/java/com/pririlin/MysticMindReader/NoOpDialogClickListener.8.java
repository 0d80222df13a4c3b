package com.pririlin.MysticMindReader;

import android.content.DialogInterface;

public final class NoOpDialogClickListener implements DialogInterface.OnClickListener {

  /** A DialogInterface.OnClickListener that does nothing. */
  
    @Override
    public void onClick(DialogInterface dialog, int which) {}
}
