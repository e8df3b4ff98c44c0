package com.mirovel.fuze.android.camera;

import android.hardware.Camera;
import android.os.Build;
import android.view.MotionEvent;

/**
 * Gives access to multi-touch and camera features that depend on the OS
 * version and the device vendor. This base implementation supports none of
 * them.
 */
public class CameraProvider {

	/**
	 * Cached after the first call. getInstance is not synchronized, so two threads making the
	 * first call at once may each create an instance.
	 */
	private static CameraProvider _this;

	protected CameraProvider() {
	}

	/**
	 * Get (and instantiate if necessary) an implementation of the
	 * CameraProvider. The proper implementation is determined at run time,
	 * depending on the OS version - Android 2.3 or superior will instantiate
	 * class <code>c</code> - releases above 2.0 will instantiate class
	 * <code>b</code> - older releases, or a failed instantiation, will use the
	 * current class
	 */
	public static CameraProvider getInstance() {
		if (_this == null) {
			// Versions are compared as strings, one character at a time; for example "2.3.4" sorts
			// at or above "2.3" and "2.2" sorts below it.
			if (Build.VERSION.RELEASE.compareToIgnoreCase("2.3") >= 0) {
				try {
					_this = (CameraProvider) Class
							.forName(
									"com.mirovel.fuze.android.e.c")
							.newInstance();
				} catch (Exception ex) {
					// If the class fails to load or cast, the base class is used: it reports no
					// multi-touch, no pinch distance and no camera.
					ex.printStackTrace();
					_this = new CameraProvider();
				}
			} else if (Build.VERSION.RELEASE.compareToIgnoreCase("2.0") > 0) {
				try {
					_this = (CameraProvider) Class
							.forName(
									"com.mirovel.fuze.android.e.b")
							.newInstance();
				} catch (Exception ex) {
					ex.printStackTrace();
					_this = new CameraProvider();
				}
			} else {
				_this = new CameraProvider();
			}
		}
		return _this;
	}

	public boolean isMultiTouch(MotionEvent ev) {
		return false;
	}

	public double getPinchDistance(MotionEvent event) {
		// -1 means no pinch distance is available.
		return -1;
	}

	/**
	 * Subclasses may clear isFrontFacing[0] to tell the caller that a back camera was opened
	 * instead.
	 */
	public Camera openCamera(boolean[] isFrontFacing) {
		return null;
	}

}
