/*
 * Provides one listener object, usable for both view clicks and dialog buttons, whose click
 * handlers both do nothing.
 */
package com.pririlin.MysticMindReader;

import android.content.DialogInterface;
import android.view.View;

public final class EmptyClickListener implements View.OnClickListener, DialogInterface.OnClickListener {
    public EmptyClickListener() {
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
