package com.pririlin.MysticMindReader;

import android.view.View;

public final class EmptyClickListener implements View.OnClickListener {
    public EmptyClickListener() {
    }

    @Override
    public void onClick(View dialog) {
    }
}
