/*
 * Forwards GLSurfaceView rendering callbacks and touches to a replaceable SurfaceListener,
 * clearing color and depth before each draw.
 */
package com.mibevo.preview;

import android.opengl.GLSurfaceView;
import android.os.Build;
import android.util.Log;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

final class GlRenderer implements GLSurfaceView.Renderer {
	private SurfaceListener listener;
	/**
	 * Set on devices whose manufacturer name contains one vendor string and that run a release
	 * below Gingerbread; those devices get glFinish after each frame.
	 */
	private boolean needsGlFinish;

	GlRenderer() {
		needsGlFinish = Build.MANUFACTURER.toLowerCase().contains("htc") && Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD;
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		gl.glDisable(GL10.GL_DITHER);
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT| GL10.GL_DEPTH_BUFFER_BIT);

		// The listener is read once into a local, so a setListener(null) from detachRenderer
		// cannot clear it between the check and the call.
		SurfaceListener l = listener;
		if (l != null) {
			l.drawFrame();
		}
		if (needsGlFinish) {
			gl.glFinish();
		}
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		Log.i(PreviewView.logTag, "onSurfaceChanged() " + width + ":" + height);

		SurfaceListener l = listener;
		if (l != null) {
			l.onResize(width, height);
		}
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		Log.i(PreviewView.logTag, "onSurfaceCreated()");

		gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);
		gl.glShadeModel(GL10.GL_SMOOTH);

		SurfaceListener l = listener;
		if (l != null) {
			l.onSurfaceReady();
		}
	}

	/**
	 * Called from PreviewView.onTouchEvent, so the listener's onTouch runs on the UI thread while
	 * the other callbacks run on the GL thread.
	 */
	public void onTouch(int pointerId, int action, int x, int y) {
		if (listener != null) {
			listener.onTouch(pointerId, action, x, y);
		}
	}

	public void setListener(SurfaceListener l) {
		listener = l;
	}

}
