/*
 * Dialog click listener with an empty onClick, so clicks cause no action here.
 */
package app.billing2;

import android.content.DialogInterface;

public final class NoOpClickListenerSeventh implements DialogInterface.OnClickListener {
    public NoOpClickListenerSeventh() {

    }

    public void onClick(DialogInterface dialogInterface, int which) {
    }
}
