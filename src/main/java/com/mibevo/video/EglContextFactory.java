/*
 * Creates and destroys the EGL contexts for the GL preview view, asking for a context whose
 * attribute list pairs contextClientVersion with 2, and logging every pending EGL error before and
 * after creation.
 */
package com.mibevo.video;

import android.opengl.GLSurfaceView;
import android.util.Log;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

final class EglContextFactory implements GLSurfaceView.EGLContextFactory {

  /**
   * Attribute key placed before the value 2 in the list given to eglCreateContext.
   */
  private static int     contextClientVersion = 12440;

  @Override
  public final EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig eglConfig) {
    Log.i(GlPreviewView.TAG, "creating OpenGL ES 2.0 context");

    int error = 0;
    // Errors left by earlier EGL calls are drained and logged here, so the loop after creation
    // reports only errors from that call.
    while (( error = egl.eglGetError() ) != EGL10.EGL_SUCCESS) {
      Log.e(GlPreviewView.TAG, String.format("%s: EGL error: 0x%x", "Before eglCreateContext", error));
    }
    int[] attribs = {EglContextFactory.contextClientVersion, 2, EGL10.EGL_NONE};
    EGLContext eglContext = egl.eglCreateContext(display, eglConfig,
            EGL10.EGL_NO_CONTEXT, attribs);
        while (( error = egl.eglGetError() ) != EGL10.EGL_SUCCESS) {
      Log.e(GlPreviewView.TAG, String.format("%s: EGL error: 0x%x", "After eglCreateContext",  error));
        }
    return eglContext;
  }

  @Override
  public final void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
    egl.eglDestroyContext(display, context);
  }

}
