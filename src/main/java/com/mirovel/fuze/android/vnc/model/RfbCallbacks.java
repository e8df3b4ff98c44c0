/*
 * Listener that the RFB readers call as a session moves on, covering handshake steps,
 * authentication outcomes and framebuffer drawing events.
 */
package com.mirovel.fuze.android.vnc.model;

import android.graphics.Point;
import android.graphics.Rect;

public interface RfbCallbacks{
	/**
	 * Called by SecurityResultReader when the server reports result 0.
	 */
	void onAuthenticated();
	void moveCursor(int x, int y);
	void setColourMap(int index,int length, ColourMap colourMap);
	void showMessage(int messageType,String text);
	void setFramebufferSize(Point framebufferSize);
	void setCursorShape(Point hotSpot, Rect bounds);
	void fillRect(Rect bounds, int Color);
	void drawRawRect(Rect bounds, byte[] pixels);
	void drawPixelRect(Rect rect,int[] pixels);
	void onError(Throwable throwable);
	/**
	 * Receives the 16 bytes read by SecurityChallengeReader.
	 */
	void onChallenge(byte[] challenge);
	void onFramebufferUpdateEnd();
	void copyArea(int x, int y);
	void drawCompressedRect(Rect bounds, byte[] compressedBits);
	void onSecurityNone();
	void onProtocolVersion();
}
