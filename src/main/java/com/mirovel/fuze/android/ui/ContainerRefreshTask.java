package com.mirovel.fuze.android.ui;

import android.view.View;

/**
 * Refreshes the markup view container
 */
final class ContainerRefreshTask implements Runnable
{
  final MarkupOverlay session;
  
  /**
   * Constructs the refresh task
   * @param session The MarkupOverlay
   */
  ContainerRefreshTask(MarkupOverlay session)
  {
    this.session = session;
  }
  
  @Override
  public final void run()
  {
    // Clearing first detaches mediaView if it is already a child, since addView throws when a
    // view already has a parent.
    session.contentContainer.removeAllViews();
    session.contentContainer.addView(session.mediaView);
    // The content views are only turned on while the main layout is visible; otherwise it is left as it
    // is.
    if (session.activity.getMainLayout().getVisibility() == View.VISIBLE)
      session.setViewsVisibility(View.VISIBLE);
  }
}
