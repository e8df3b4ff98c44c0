/*
 * Callbacks toward the display: cursor position, visibility and image, the main bitmap, the end of
 * a gesture and text messages.
 */
package com.mirovel.fuze.android.vnc.model;

import android.graphics.Bitmap;

public interface ViewCallbacks {
	void onGestureEnd();
	void setCursorPosition(int x, int y);
	void setSourceBitmap(Bitmap cursor);
	void setCursorVisible(boolean visible);
	void setBitmap(Bitmap bitmap);
	void showMessage(String message);
}
