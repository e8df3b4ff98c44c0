/*
 * Picks an EGL config for an OpenGL ES 2.0 surface. chooseConfig asks EGL for every config with at
 * least 4 bits per color channel and ES2 rendering. selectConfig then walks them in EGL's order
 * and returns the first with at least 16 depth bits, at least 1 stencil bit and exactly 5/6/5 RGB
 * with no alpha.
 */
package com.mibevo.preview;

import android.opengl.GLSurfaceView;
import android.util.Log;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

public final class ConfigChooser implements GLSurfaceView.EGLConfigChooser {

	private static int renderableType = 4; // EGL_OPENGL_ES2_BIT

	private static int[] configSpec = { EGL10.EGL_RED_SIZE, 4, EGL10.EGL_GREEN_SIZE, 4, EGL10.EGL_BLUE_SIZE, 4,
			EGL10.EGL_RENDERABLE_TYPE, renderableType, EGL10.EGL_NONE };

	/**
	 * Scratch array reused by getConfigAttrib for each attribute query.
	 */
	private int[] attribValue = new int[1];
	protected int redSize;
	protected int greenSize;
	protected int blueSize;
	protected int alphaSize;
	protected int depthSize;
	protected int stencilSize;

	public ConfigChooser() {
		redSize = 5;
		greenSize = 6;
		blueSize = 5;
		alphaSize = 0;
		depthSize = 16;
		stencilSize = 1;
	}

	@Override
	public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
		int[] selectedConfigCount = new int[1];
		// The first call passes a null array to learn only how many configs match; the second
		// fills an array of that size.
		egl.eglChooseConfig(display, configSpec, null, 0, selectedConfigCount);
		int configCount = selectedConfigCount[0];
		if (configCount <= 0) {
			throw new IllegalArgumentException("No configs match configSpec");
		}

		EGLConfig[] configs = new EGLConfig[configCount];
		egl.eglChooseConfig(display, configSpec, configs, configCount, selectedConfigCount);

		return selectConfig(egl, display, configs);
	}

	private EGLConfig selectConfig(EGL10 egl, EGLDisplay display, EGLConfig[] configs) {
		for (EGLConfig config : configs) {
			int d = getConfigAttrib(egl, display, config, EGL10.EGL_DEPTH_SIZE);
			int s = getConfigAttrib(egl, display, config, EGL10.EGL_STENCIL_SIZE);

			if ((d >= depthSize) && (s >= stencilSize)) {
				int r = getConfigAttrib(egl, display, config, EGL10.EGL_RED_SIZE);
				int g = getConfigAttrib(egl, display, config, EGL10.EGL_GREEN_SIZE);
				int b = getConfigAttrib(egl, display, config, EGL10.EGL_BLUE_SIZE);
				int a = getConfigAttrib(egl, display, config, EGL10.EGL_ALPHA_SIZE);
				int id = getConfigAttrib(egl, display, config, EGL10.EGL_CONFIG_ID);
				if ((r == redSize) && (g == greenSize) && (b == blueSize) && (a == alphaSize)) {
					Log.i(PreviewView.logTag, String.format("Using configId: %d", id));
					return config;
				}
			}
		}
		// Returns null when no config matches the exact color sizes.
		return null;
	}

	private int getConfigAttrib(EGL10 egl, EGLDisplay display, EGLConfig config, int attribute) {
		if (egl.eglGetConfigAttrib(display, config, attribute, attribValue)) {
			return attribValue[0];
		}
		// A failed query reads as 0, which fails the depth and stencil checks.
		return 0;
	}

}
