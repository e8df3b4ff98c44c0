package com.mirovel.fuze.android.ui;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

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
      final int offsetX = panel.webView.getScrollX();
      final int offsetY = panel.webView.getScrollY();

      // The load runs asynchronously and its new page starts at the top, so the scroll position
      // is restored once the page has loaded.
      panel.webView.setWebChromeClient( new WebChromeClient()
      {
         @Override
         public void onProgressChanged( WebView view, int progress )
         {
            if ( progress == 100 )
            {
               view.scrollTo( offsetX, offsetY );
            }
         }
      } );
      panel.webView.loadDataWithBaseURL( null, this.html, "text/html", "utf-8", null );
      panel.webView.setInitialScale( (int)(scale * 100.0f) );
      panel.webView.invalidate();
   }
}
