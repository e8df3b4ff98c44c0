/*
 * Receives surface setup, per-frame draw, resize and per-pointer touch callbacks from GlRenderer.
 */
package com.mibevo.preview;

public interface SurfaceListener {

	public abstract void onSurfaceReady();

	public abstract void drawFrame();

	public abstract void onResize(int width, int height);

	public abstract void onTouch(int pointerId, int action, int x, int y);
}
