package com.mirovel.fuze.android.ui;

import android.view.View;

/**
 * Consumes clicks on the content view without doing anything.
 */
final class EmptyClickListener2 implements View.OnClickListener
{
  final ContentListPanel panel;
  
  EmptyClickListener2(ContentListPanel panel)
  {
    this.panel = panel;
  }
  
  /**
   * The empty body lets the view take taps without any effect.
   */
  @Override
  public final void onClick(View v)
  {
  }
}
