package com.pririlin.MysticMindReader;

import android.content.DialogInterface;

/**
 * Negative-button listener for dialogs that need no cleanup on close.
 */
public final class DismissClickListener implements DialogInterface.OnClickListener
{
	/**
	 * Does nothing; the dialog closes itself when the button is pressed.
	 */
	@Override
	public void onClick(final DialogInterface dialog, final int which)
	{
	}

}
