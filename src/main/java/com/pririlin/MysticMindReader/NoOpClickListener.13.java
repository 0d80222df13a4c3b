package com.pririlin.MysticMindReader;

import android.view.View;

public final class NoOpClickListener implements View.OnClickListener {

  /** An OnClickListener that does nothing. */
  
    @Override
    public void onClick(View v) {}
}
