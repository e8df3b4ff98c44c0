/*
 * Detects multi-touch and measures pinch distance from the first two pointers of a MotionEvent. It
 * opens a camera by probing vendor camera classes through reflection before falling back to
 * Camera.open(). openCamera uses element 0 of its array both as input, where true asks for a front
 * camera, and as output, cleared when a default camera was opened. Each private helper catches
 * every exception and returns false or null, so openCamera can fall through to the next option.
 */
package com.mirovel.fuze.android.camera;

import java.lang.reflect.Method;

import android.hardware.Camera;
import android.view.MotionEvent;

public class b extends CameraProvider {

	/**
	 * Returns true only when the event carries more than one pointer; otherwise the base class
	 * answers false.
	 */
	public final boolean isMultiTouch(MotionEvent ev) {
		if (ev.getPointerCount() > 1) {
			return true;
		} else {
			return super.isMultiTouch(ev);
		}
	}

	/**
	 * Euclidean distance between pointers 0 and 1, so the event needs at least two pointers; for
	 * example, points (0,0) and (3,4) give 5.
	 */
	public final double getPinchDistance(MotionEvent ev) {
		double deltaX = Math.abs(ev.getX(0) - ev.getX(1));
		double deltaY = Math.abs(ev.getY(0) - ev.getY(1));

		return Math.sqrt(deltaX * deltaX + deltaY * deltaY);
	}

	/**
	 * Tries to open a frontal shooting camera through vendor specific APIs,
	 * falling back to the default camera. <code>facing[0]</code> is cleared
	 * when the default camera had to be opened.
	 * 
	 * @param facing
	 *            whether a frontal shooting camera is wanted.
	 */
	public Camera openCamera(boolean[] facing) {
		Camera c = null;
		// Only one of the two vendor front-camera paths is tried: when the first vendor class
		// exists the second is skipped, and a null result from either falls through to the checks
		// below.
		if (facing[0]) {
			if (hasMotorolaFrontCamera()) {
				c = getMotorolaFrontCamera();
				if (c != null) {
					return c;
				}
			} else {
				c = getHtcFrontCamera();
				if (c != null) {
					System.out.println("Appbox - HTC camera");
					return c;
				}
			}
		}
		// When the LG class exists this branch always returns, and facing[0] is cleared when
		// Camera.open() was used.
		if (hasLgDualCamera()) {
			c = getLgCamera(facing[0]);
			System.out.println("Appbox - LG camera" + (c == null ? " null" : ""));

			if (c == null) {
				c = Camera.open();
				facing[0] = false;
			}
			return c;
		}

		c = Camera.open();
		if (c != null) {
			Camera.Parameters p = c.getParameters();
			// When a front camera is wanted, vendor parameter keys are set on the default camera;
			// if applying them throws, only the camera-id key is retried on fresh parameters.
			if (facing[0]) {
				p.set("camera-sensor", 1);
				p.set("camera-id", 2);
				p.set("camera_id", 2);
			}
			try {
				c.setParameters(p);
			} catch (Exception ex) {
				ex.printStackTrace();
				if (facing[0]) {
					p = c.getParameters();
					p.set("camera-id", 2);
					try {
						c.setParameters(p);
					} catch (Exception ex1) {
						ex1.printStackTrace();
					}
				}
			}
			// Cleared whether or not the parameters were accepted, so the caller treats the result
			// as the default camera.
			facing[0] = false;
			Camera.Parameters params = c.getParameters();
			System.out.println("!!!!!!!!!!!!!!!!!!!!!!!!!!!camera-id "
					+ params.get("camera-id"));
			System.out.println("!!!!!!!!!!!!!!!!!!!!!!!!!!!camera_id "
					+ params.get("camera_id"));
		}
		return c;
	}

	private static boolean hasMotorolaFrontCamera() {
		boolean available = false;
		try {
			Class.forName("com.motorola.hardware.frontcamera.FrontCamera");
			available = true;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return available;
	}

	private static Camera getMotorolaFrontCamera() {
		Camera c = null;
		try {
			Class frontCameraClass = Class
					.forName("com.motorola.hardware.frontcamera.FrontCamera");
			Method method = frontCameraClass.getDeclaredMethod(
					"getFrontCamera", null);
			c = (Camera) method.invoke(null, null);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return c;
	}

	private static Camera getHtcFrontCamera() {
		Camera c = null;
		try {
			Class frontCameraClass = Class
					.forName("android.hardware.HtcFrontFacingCamera");
			Method method = frontCameraClass.getDeclaredMethod("getCamera",
					null);
			c = (Camera) method.invoke(null, null);
		} catch (Exception ex) {
			ex.printStackTrace();
			try {
				Class frontCameraClass = Class
						.forName("com.htc.hardware.twinCamDevice");
				Method method = frontCameraClass.getDeclaredMethod(
						"getFrontFacingCamera", null);
				c = (Camera) method.invoke(null, null);
			} catch (Exception exx) {
				exx.printStackTrace();
			}
		}
		return c;
	}

	private static boolean hasLgDualCamera() {
		boolean available = false;
		try {
			Class.forName("com.lge.secondcamera.DualCamera");
			available = true;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return available;
	}

	/**
	 * Instantiates the vendor class and calls its SelectCamera(int) with 1 for a front camera and
	 * 0 otherwise; any failure yields null.
	 */
	private static Camera getLgCamera(boolean shouldFaceFront) {
		Camera c = null;
		try {
			Class lgCameraClass = Class
					.forName("com.lge.secondcamera.DualCamera");
			Object lgCamera = lgCameraClass.newInstance();
			Method method = lgCameraClass.getDeclaredMethod("SelectCamera",
					new Class[] { Integer.TYPE });
			c = (Camera) method.invoke(lgCamera, new Object[] { new Integer(
					shouldFaceFront ? 1 : 0) });
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return c;
	}

}
