package com.mirovel.fuze.android.ui;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class LoadHtmlRunnable implements Runnable
{
	final WebContentView	panel;
	final String			html;
	
	LoadHtmlRunnable(WebContentView panel, String html)
	{
		this.panel	= panel;
		this.html	= html;
	}
	
	@Override
	public final void run()
	{
		// Keep zoom and scroll position across content reloads
		float scale	= panel.webView.getScale();
		final int scrollX	= panel.webView.getScrollX();
		final int scrollY	= panel.webView.getScrollY();
		// The load runs asynchronously and its new page starts at the top, so scroll is restored
		// once the page has loaded.
		panel.webView.setWebChromeClient(new WebChromeClient()
		{
			@Override
			public void onProgressChanged(WebView view, int progress)
			{
				if (progress == 100)
				{
					view.scrollTo(scrollX, scrollY);
				}
			}
		});
		panel.webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
		// getScale returns a factor, but setInitialScale takes a percentage, so 1.5 becomes 150.
		panel.webView.setInitialScale((int)(scale * 100));
		panel.webView.invalidate();
	}
}
