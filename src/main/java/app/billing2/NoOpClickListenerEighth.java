/*
 * Dialog click listener whose onClick ignores every click, including which button was pressed.
 */
package app.billing2;

import android.content.DialogInterface;

public final class NoOpClickListenerEighth implements DialogInterface.OnClickListener {
    public NoOpClickListenerEighth() {

    }

    public void onClick(DialogInterface dialogInterface, int which) {
    }
}
