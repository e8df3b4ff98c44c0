/*
 * Forwards each click to the panel's toggleMaximize, which swaps it between side-panel and
 * full-screen layout.
 */
package com.mirovel.fuze.android.ui;

import android.view.View;

final class MaximizeListener implements View.OnClickListener {
  
  final MibevoPanel panel;
  
  MaximizeListener(MibevoPanel panel) {
    this.panel = panel;
  }
  
  @Override
  public final void onClick(View view) {
    this.panel.toggleMaximize();
  }
}
