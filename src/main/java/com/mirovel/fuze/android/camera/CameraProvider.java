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
			// Versions are compared by API level (9 is 2.3, 6 is 2.0.1): the release string compared
			// one character at a time put "10" and later below "2.3".
			if (Build.VERSION.SDK_INT >= 9) {
				try {
					_this = (CameraProvider) Class
							.forName(
									"com.mirovel.fuze.android.camera.c")
							.newInstance();
				} catch (Exception ex) {
					// If the class fails to load or cast, the base class is used: it reports no
					// multi-touch, no pinch distance and no camera.
					ex.printStackTrace();
					_this = new CameraProvider();
				}
			} else if (Build.VERSION.SDK_INT >= 6) {
				try {
					_this = (CameraProvider) Class
							.forName(
									"com.mirovel.fuze.android.camera.b")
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
