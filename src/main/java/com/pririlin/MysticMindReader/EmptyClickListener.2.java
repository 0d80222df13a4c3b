package com.pririlin.MysticMindReader;

import android.content.DialogInterface;

public final class EmptyClickListener implements DialogInterface.OnClickListener {

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}

}
