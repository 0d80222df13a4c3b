package com.pririlin.MysticMindReader;

import android.view.View;

/**
 * A click listener that does nothing.
 */
public final class NoOpClickListener implements View.OnClickListener {

    @Override
    public void onClick(final View view) {
        // Yes, this does nothing! That's what we want, acts as no-op.
    }

}
