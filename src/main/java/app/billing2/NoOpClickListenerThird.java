/*
 * Dialog click listener that takes no action for any button index.
 */
package app.billing2;

import android.content.DialogInterface;

public final class NoOpClickListenerThird implements DialogInterface.OnClickListener {
    public NoOpClickListenerThird() {

    }

    public void onClick(DialogInterface dialogInterface, int which) {
    }
}
