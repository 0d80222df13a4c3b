package app.billing2;

import android.content.DialogInterface;

/**
 * Dialog button listener that does nothing when clicked.
 *
 */
public final class DialogSkipListener implements DialogInterface.OnClickListener {
	
	/*
	 * (non-Javadoc)
	 * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
	 */
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
	}
}
