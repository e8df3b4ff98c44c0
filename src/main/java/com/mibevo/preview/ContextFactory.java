/*
 * Creates and destroys the EGL context for the preview surface, asking for client version 2. EGL
 * errors pending before and after creation are logged, never thrown.
 */
package com.mibevo.preview;

import android.opengl.GLSurfaceView;
import android.util.Log;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

final class ContextFactory implements GLSurfaceView.EGLContextFactory {
	private static int contextVersionKey = 0x3098;

	@Override
	public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config) {
		Log.i(PreviewView.logTag, "creating OpenGL ES 2.0 context");
		checkEglError("Before eglCreateContext", egl);
		// Key-value pairs ended by EGL_NONE, pairing contextVersionKey with 2.
		int[] attrib_list = { contextVersionKey, 2, EGL10.EGL_NONE };
		EGLContext context = egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, attrib_list);
		checkEglError("After eglCreateContext", egl);
		return context;
	}

	@Override
	public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
		egl.eglDestroyContext(display, context);
	}

	/**
	 * Drains every queued EGL error and logs each one, so errors from before the call are not
	 * blamed on eglCreateContext; it never throws.
	 */
	private void checkEglError(String prompt, EGL10 egl) {
		int error;
		while ((error = egl.eglGetError()) != EGL10.EGL_SUCCESS) {
			Log.e(PreviewView.logTag, String.format("%s: EGL error: 0x%x", prompt, error));
		}
	}

}
