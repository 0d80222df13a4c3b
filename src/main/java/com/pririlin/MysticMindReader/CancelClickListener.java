/*
 * Defines a dialog button listener whose click does nothing, so the dialog simply closes.
 */
package com.pririlin.MysticMindReader;

import android.content.DialogInterface;

public final class CancelClickListener implements DialogInterface.OnClickListener {
	@Override
	public final void onClick(DialogInterface d, int id) {

	}

}
