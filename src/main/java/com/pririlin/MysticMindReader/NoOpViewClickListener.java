/*
 * Click listener whose handler accepts each click and does nothing.
 */
package com.pririlin.MysticMindReader;

import android.view.View;

public final class NoOpViewClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
    }
}
