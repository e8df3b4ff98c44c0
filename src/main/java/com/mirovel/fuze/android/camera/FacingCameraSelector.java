package com.mirovel.fuze.android.camera;

import android.hardware.Camera;

/** Selects the front or rear camera through Camera.CameraInfo */
public class FacingCameraSelector extends CameraSelector
{
	@Override
	public final Camera openCamera(boolean[] front)
	{
		android.hardware.Camera camera = null;

		int cameraId = front[0] ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
		int numberOfCameras = android.hardware.Camera.getNumberOfCameras();

		for (int i = 0; i < numberOfCameras; i++)
		{
			android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
			android.hardware.Camera.getCameraInfo(i, info);

			if (info.facing == cameraId)
			{
				camera = android.hardware.Camera.open(i);
				break;
			}
		}

		// failed to find the camera
		if (camera == null)
		{
			cameraId = front[0] ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;

			for (int i = 0; i < numberOfCameras; i++)
			{
				android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
				android.hardware.Camera.getCameraInfo(i, info);

				if (info.facing == cameraId)
				{
					camera = android.hardware.Camera.open(i);
					front[0] = !front[0];
					break;
				}
			}
		}

		// we haven't found any more cameras to use, try to use the base camera again
		if (camera == null)
		{
			camera = android.hardware.Camera.open();
			front[0] = !front[0];
		}

		return camera;
	}
}
