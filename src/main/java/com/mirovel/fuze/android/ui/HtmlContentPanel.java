/*
 * Shows a shared formatted-text object as HTML in a WebView that fills the media container. The
 * WebView is built only when the status service exists; otherwise webView stays null and every
 * reload returns early. updateProgress and onLayout both go through reset, which reads the current
 * text from mediaSession and posts an HtmlLoadRunnable to the UI thread to load it. canDraw
 * returns false.
 */
package com.mirovel.fuze.android.ui;

import android.graphics.Color;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.mirovel.fuze.android.FuzeMobile;
import com.mirovel.fuze.android.control.sharedobject.FormattedTextSharedObject;
import com.mirovel.fuze.android.meeting.Meeting;

public final class HtmlContentPanel extends MediaHomeView
{
   WebView  webView;

   private int toolbarOffset;
   
   public HtmlContentPanel( ViewGroup mMediaContainer, FuzeHomeActivity activity, Meeting meeting, String shareID )
   {
      super( mMediaContainer, activity, meeting, shareID );

      // The WebView height is the display height minus this offset; for example, an 800-pixel
      // display gives 780.
      toolbarOffset = 20;
      
      if( FuzeMobile.getInstance().getStatusService() != null )
      {
         // The progress bar is hidden here, before the first content load is posted.
         progressBar.setVisibility( View.GONE );

         webView = new WebView( this.activity );
         
         Display d           = this.activity.getWindowManager().getDefaultDisplay();
         int     srcWidth    = d.getWidth();
         int     srcHeight   = d.getHeight() - toolbarOffset;
         
         webView.setLayoutParams(new ViewGroup.LayoutParams(srcWidth, srcHeight));
         webView.setBackgroundColor( Color.WHITE );
         webView.setVisibility(WebView.VISIBLE);
         
         webView.clearView();
         webView.getSettings().setBuiltInZoomControls(true);
         webView.getSettings().setSupportZoom(true);
         webView.getSettings().setUseWideViewPort(true);
         
         // Clearing the container first leaves the WebView as its only child.
         if( mediaContainer != null && webView != null )
         {
            // Then add the web view.
            mediaContainer.removeAllViews();
            mediaContainer.addView( webView );
         }
         
         // Do the initial load
         updateProgress();
      }
   }
   
   @Override
   protected void updateProgress()
   {
	  this.reset();
   }
   
   @Override
   protected void reset()
   {
      if( webView == null )
      {
         return;
      }
      // mediaSession must be a FormattedTextSharedObject, or this cast throws.
      String content = ((FormattedTextSharedObject)mediaSession).getFormattedText();
      // WebView methods must be called on the UI thread, so the load is posted there rather than
      // run on the calling thread.
      activity.runOnUiThread( new HtmlLoadRunnable( this, content ) );
   }


   @Override
   protected void onLayout()
   {
      this.reset();
   }

   @Override
   public boolean canDraw()
   {
      return false;
   }
   
}
