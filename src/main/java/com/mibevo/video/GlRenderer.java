/*
 * Renders the GL preview by clearing each frame and passing draw, surface and touch callbacks to
 * an optional RenderListener, which can be replaced or cleared at any time.
 */
package com.mibevo.video;

import android.opengl.GLSurfaceView;
import android.os.Build;
import android.util.Log;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

final class GlRenderer implements GLSurfaceView.Renderer {

  private RenderListener listener;

  // HTC devices before Android 2.3 get an explicit glFinish after each frame
  private boolean needsFinish = Build.MANUFACTURER.toLowerCase().contains("htc")
                                && Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD;

  @Override
  public final void onDrawFrame(GL10 gl) {
    gl.glDisable(GL10.GL_DITHER);
    gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);

    // The listener is copied once, so a setListener(null) from another thread between the check
    // and the call cannot cause a null dereference.
    RenderListener l = listener;
    if (l != null) {
      l.onDrawFrame();
    }

    // needsFinish is fixed at construction; when set, glFinish waits for all drawing to complete
    // before the frame returns.
    if (needsFinish) {
      gl.glFinish();
    }
  }

  @Override
  public final void onSurfaceChanged(GL10 gl, int width, int height) {

    Log.i(GlPreviewView.TAG, "onSurfaceChanged() " + width + ":" + height);

    RenderListener l = listener;
    if (l != null) {
      l.onSurfaceChanged(width, height);
    }
  }

  @Override
  public final void onSurfaceCreated(GL10 gl, EGLConfig eglConfig) {

    Log.i(GlPreviewView.TAG, "onSurfaceCreated()");

    gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_FASTEST);
    gl.glShadeModel(GL10.GL_SMOOTH);

    RenderListener l = listener;
    if (l != null) {
      l.onSurfaceCreated();
    }
  }

  /**
   * Called from the view's touch handling with state 0 for down, 1 for up and 2 for move; no
   * callback is made while no listener is set.
   */
  public final void dispatchTouch(int id, int state, int x, int y) {
    if (listener != null) {
      listener.onTouch(id, state, x, y);
    }
  }

  public final void setListener(RenderListener listener) {
    this.listener = listener;
  }
}
