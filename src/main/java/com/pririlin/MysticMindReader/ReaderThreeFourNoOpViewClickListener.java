/*
 * View click handler with an empty body; attaching it makes a view clickable without any action.
 */
package com.pririlin.MysticMindReader;

import android.view.View;

public final class ReaderThreeFourNoOpViewClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
    }

    ReaderThreeFourNoOpViewClickListener() {
    }
}
