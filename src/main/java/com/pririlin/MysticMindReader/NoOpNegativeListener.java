/*
 * Dialog button handler whose empty body leaves the dialog's own default dismissal as the only
 * effect of a click.
 */
package com.pririlin.MysticMindReader;

import android.content.DialogInterface;

public final class NoOpNegativeListener implements DialogInterface.OnClickListener {
    public final void onClick(DialogInterface dialog, int arg1) {
    }
}
