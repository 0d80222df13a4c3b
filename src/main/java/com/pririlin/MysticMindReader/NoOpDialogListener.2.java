package com.pririlin.MysticMindReader;

import android.content.DialogInterface;

public final class NoOpDialogListener implements DialogInterface.OnClickListener {
    public NoOpDialogListener() {}
    public void onClick(DialogInterface dialogInterface, int i) {
    }
}
