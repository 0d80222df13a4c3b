/*
 * Dialog click listener with an empty onClick; the dialog and the button index go unused.
 */
package app.billing2;

import android.content.DialogInterface;

public final class NoOpClickListenerFirst implements DialogInterface.OnClickListener {
    public NoOpClickListenerFirst() {
    }

    public void onClick(DialogInterface dialogInterface, int which) {
    }
}
