package com.mirovel.fuze.android.vnc.model;

import android.graphics.Bitmap;

/**
 * Display-side callbacks. Every method returns void, so no result flows back.
 */
public interface ViewCallbacks {
	void onBell();
	void setScroll(int dx, int dy);
	void setBitmap(Bitmap bmp);
	void setBusy(boolean query);
	void drawBitmap(Bitmap bitmap);
	void setClipboardText(String text);
}
