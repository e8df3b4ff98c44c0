package com.mirovel.fuze.android.ui;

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
		int scrollX	= panel.webView.getScrollX();
		int scrollY	= panel.webView.getScrollY();
		panel.webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
		// getScale returns a factor, but setInitialScale takes a percentage, so 1.5 becomes 150.
		// Scroll is restored after the load call.
		panel.webView.setInitialScale((int)(scale * 100));
		panel.webView.invalidate();
		panel.webView.scrollTo(scrollX, scrollY);
	}
}
