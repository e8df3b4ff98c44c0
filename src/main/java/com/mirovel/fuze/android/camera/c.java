/*
 * Picks a camera by index: it first opens the first camera whose facing matches the request, then
 * the first one facing the other way, and lastly calls Camera.open(), and each fallback inverts
 * element 0 of the array. For example, asking for front with index 0 back and index 1 front opens
 * index 1 and leaves the flag true.
 */
package com.mirovel.fuze.android.camera;

import android.hardware.Camera;

public class c extends b {

	@Override
	public final Camera openCamera(boolean[] isFacingCamera) {
		Camera c = null;
		int facing = isFacingCamera[0] ? Camera.CameraInfo.CAMERA_FACING_FRONT
				: Camera.CameraInfo.CAMERA_FACING_BACK;
		Camera.CameraInfo info = new Camera.CameraInfo();
		int cnt = 0;
		while ((c == null) && (cnt < Camera.getNumberOfCameras())) {
			Camera.getCameraInfo(cnt, info);
			if (info.facing == facing) {
				c = Camera.open(cnt);
			}
			cnt++;
		}

		if (c == null) {
			facing = isFacingCamera[0] ? Camera.CameraInfo.CAMERA_FACING_BACK
					: Camera.CameraInfo.CAMERA_FACING_FRONT;
			info = new Camera.CameraInfo();
			cnt = 0;
			while ((c == null) && (cnt < Camera.getNumberOfCameras())) {
				Camera.getCameraInfo(cnt, info);
				if (info.facing == facing) {
					c = Camera.open(cnt);
					isFacingCamera[0] = (isFacingCamera[0]) ? false : true;
				}
				cnt++;
			}
		}

		if (c == null) {
			c = Camera.open();
			isFacingCamera[0] = (isFacingCamera[0]) ? false : true;
		}

		return c;
	}

}
