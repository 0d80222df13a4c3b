package com.pririlin.MysticMindReader;

import android.content.DialogInterface;

public final class NoOpDialogClickListener implements
		android.content.DialogInterface.OnClickListener {
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		// ignore
	}
}
