package com.mirovel.fuze.android.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mirovel.fuze.android.markup.Markup;

/**
 * Listens for markup broadcasts for a MarkupOverlay
 */
final class MarkupReceiver extends BroadcastReceiver
{
  final MarkupOverlay session;
  
  /**
   * Constructs the receiver
   * @param session The markup session
   */
  MarkupReceiver(MarkupOverlay session)
  {
    this.session = session;
  }
  
  /**
   * Ignored until the session has a markupView. A missing extra gives a null markup, which is
   * still passed to showMarkup.
   */
  @Override
  public final void onReceive(Context context, Intent intent)
  {
    if (session.markupView != null)
    {
      session.clearMarkups();
      
      Markup markup = (Markup)intent.getSerializableExtra("fuze-markup");

      // Keeps the erase button in step with the session's current markup mode.
      if (((ActiveContentPanel)session.activity.unregisterAttendeesReceiver()).annotationsPanel != null)
        ((ActiveContentPanel)session.activity.unregisterAttendeesReceiver()).annotationsPanel.refreshEraseState();
      
      // if we are in selected markup mode and this markup was deleted or the selected markup was deleted ...
      if (session.mode == 3 && session.currentMarkup != null && (markup == null || markup.getMarkupId().equals(session.currentMarkup.getMarkupId())))
      {
        // remove the selected markup from the markup list...
        if (session.markups != null)
          session.markups.remove(session.currentMarkup);
        session.currentMarkup = null; //...null off the selected markup
      }
      
      session.markupView.removeAnnotation(markup);      
    }
  }
}
