/*
 * Shows a shared formatted-text object as HTML in a zoomable WebView that fills the overlay's
 * content area. reload and refresh both re-read the text and pass it to LoadHtmlRunnable on the UI
 * thread. That runnable replaces the page while keeping zoom and scroll.
 */
package com.mirovel.fuze.android.ui;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.mirovel.fuze.android.FuzeMobile;
import com.mirovel.fuze.android.control.meeting.FormattedTextSharedObject;
import com.mirovel.fuze.android.markup.Meeting;

public final class WebContentView extends MarkupOverlay
{
	WebView	webView;
	
	public WebContentView(ViewGroup panel, FuzeHomeActivity activity, Meeting m, String content)
	{
		super(panel, activity, m, content);
		// With no controller the constructor stops here, leaving webView null, and no load
		// happens.
		if (FuzeMobile.getInstance().getPlaybackController() == null)
		{
			return;
		}
		
		mediaProgress.setVisibility(View.GONE);
		webView = new WebView(this.activity);
		webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		webView.setBackgroundColor(Color.WHITE);
		webView.setVisibility(View.VISIBLE);
		webView.clearView();
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setUseWideViewPort(true);
		
		// If contentContainer is null the WebView is never attached, though reload still runs.
		if (contentContainer != null && webView != null)
		{
			contentContainer.removeAllViews();
			contentContainer.addView(webView);
		}
		
		reload();
	}
	
	@Override
	protected final void reload()
	{
		loadHtml();
	}
	
	@Override
	protected final void refresh()
	{
		loadHtml();
	}
	
	@Override
	protected final void loadHtml()
	{
		// control must be a FormattedTextSharedObject, or this cast throws.
		String html = ((FormattedTextSharedObject)control).getFormattedText();
		
		// runOnUiThread runs the runnable at once when already on the UI thread and posts it
		// otherwise.
		activity.runOnUiThread(new LoadHtmlRunnable(this, html));
	}
	
	@Override
	public final boolean isFullScreen()
	{
		return false;
	}
}
