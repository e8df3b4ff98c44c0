package com.mirovel.fuze.android.ui;

/**
 * Reloads HTML while keeping the reader's zoom and scroll position. Scale 1.5 becomes initial
 * scale 150 percent.
 */
final class HtmlLoadRunnable implements Runnable
{
   final HtmlContentPanel panel;
   final String html;
   HtmlLoadRunnable( HtmlContentPanel panel, String html )
   {
      this.panel = panel;
      this.html  = html;
   }

   @Override
   public void run()
   {
      // Captured before loading, because loading new data resets zoom and scroll.
      float   scale   = panel.webView.getScale();
      int     offsetX = panel.webView.getScrollX();
      int     offsetY = panel.webView.getScrollY();

      panel.webView.loadDataWithBaseURL( null, this.html, "text/html", "utf-8", null );
      panel.webView.setInitialScale( (int)(scale * 100.0f) );
      panel.webView.invalidate();
      panel.webView.scrollTo( offsetX, offsetY );
   }
}
