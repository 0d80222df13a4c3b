package com.pririlin.MysticMindReader;

import android.content.DialogInterface;

// Closes the dialog without any further action
public final class NoOpClickListener implements DialogInterface.OnClickListener {
	@Override
	public final void onClick(DialogInterface dialog, int item) {}
}
