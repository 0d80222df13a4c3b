package com.pririlin.MysticMindReader;

import android.view.View;

public final class NoOpClickListener implements View.OnClickListener {
     public NoOpClickListener() {
    }

    @Override
    public void onClick(View view) {
        //no-op
    }
}
