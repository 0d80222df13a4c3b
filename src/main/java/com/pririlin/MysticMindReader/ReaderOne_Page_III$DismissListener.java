package com.pririlin.MysticMindReader;

import android.content.DialogInterface;

public final class ReaderOne_Page_III$DismissListener implements DialogInterface.OnClickListener {
	@Override
	public final void onClick(DialogInterface dialog, int which) {

	}
}
