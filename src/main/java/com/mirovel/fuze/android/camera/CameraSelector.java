package com.mirovel.fuze.android.camera;

import android.hardware.Camera;
import android.view.MotionEvent;

import java.lang.reflect.Method;

public class CameraSelector extends CameraProvider
{
	// ============================================================================================
	@Override
	public final boolean isMultiTouch(MotionEvent event)
	{
		if (event.getPointerCount() <= 1)
		{
			return super.isMultiTouch(event);
		}

		return true;
	}

	// ============================================================================================
	@Override
	public final double getPinchDistance(MotionEvent event)
	{
		double xDiff = Math.abs(event.getX(0) - event.getX(1));
		double yDiff = Math.abs(event.getY(0) - event.getY(1));

		return Math.sqrt(xDiff * xDiff + yDiff * yDiff);
	}

	// ============================================================================================
	@Override
	public Camera openCamera(boolean[] front)
	{
		Camera camera = null;

		if (front[0])
		{
			// Use some custom methods to obtain the front camera

			if (hasMotorolaFrontCamera())
			{
				camera = openMotorolaFrontCamera();

				if (camera != null)
				{
					return camera;
				}
			}
			else
			{
				camera = openHtcFrontCamera();

				if (camera != null)
				{
					System.out.println("Acme - HTC camera");
					return camera;
				}
			}
		}

		if (hasLgDualCamera())
		{
			// LG dual-camera devices select the camera through their own API

			camera = openLgCamera(front[0]);

			System.out.println("Acme - LG camera" + (camera == null ? " null" : ""));
			if (camera == null)
			{
				camera = Camera.open();
				front[0] = false;
			}
		}
		else
		{
			// Fall back to the Android method

			camera = Camera.open();

			if (camera != null)
			{
				Camera.Parameters parameters = camera.getParameters();

				if (front[0])
				{
					// some Verizon HTC cameras handle this differently

					parameters.set("camera-sensor", 1);
					parameters.set("camera-id", 2);
					parameters.set("camera_id", 2);
				}

				// some cameras will throw an exceptions if a setting is set
				// incorrectly, especially "rear" cameras set to front settings
				// (for example, "camera_id")

				try
				{
					camera.setParameters(parameters);
				}
				catch (Exception e)
				{
					e.printStackTrace();

					if (front[0])
					{
						// at least ensure that 'camera-id' is set properly

						parameters = camera.getParameters();
						parameters.set("camera-id", 2);

						try
						{
							camera.setParameters(parameters);
						}
						catch (Exception e2)
						{
							e2.printStackTrace();
						}
					}
				}

				// The default camera is not reported as front-facing
				front[0] = false;

				parameters = camera.getParameters();
				System.out.println("!!!!!!!!!!!!!!!!!!!!!!!!!!!camera-id " + parameters.get("camera-id"));
				System.out.println("!!!!!!!!!!!!!!!!!!!!!!!!!!!camera_id " + parameters.get("camera_id"));
			}
		}

		return camera;
	}

	// ============================================================================================
	/** Returns true if front camera is detected for devices such as Motorola Milestone, etc. */
	private static boolean hasMotorolaFrontCamera()
	{
		boolean ret = false;
		try
		{
			Class.forName("com.motorola.hardware.frontcamera.FrontCamera");
			ret = true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return ret;
	}

	// ============================================================================================
	/** Retrieves a front camera for devices such as Motorola Milestone, etc. */
	private static Camera openMotorolaFrontCamera()
	{
		Camera camera = null;

		try
		{
			Class<?> c = Class.forName("com.motorola.hardware.frontcamera.FrontCamera");
			Method m = c.getDeclaredMethod("getFrontCamera");
			camera = (Camera) m.invoke(null);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return camera;
	}

	// ============================================================================================
	/** Retrieves a front camera for Verizon HTC devices */
	private static Camera openHtcFrontCamera()
	{
		Camera camera = null;

		try
		{
			Class<?> c = Class.forName("android.hardware.HtcFrontFacingCamera");
			Method m = c.getDeclaredMethod("getCamera");
			camera = (Camera) m.invoke(null);
		}
		catch (Exception e)
		{
			e.printStackTrace();

			try
			{
				Class<?> c = Class.forName("com.htc.hardware.twinCamDevice");
				Method m = c.getDeclaredMethod("getFrontFacingCamera");
				camera = (Camera) m.invoke(null);
			}
			catch (Exception e2)
			{
				e2.printStackTrace();
				camera = null;
			}
		}
		return camera;
	}

	// ============================================================================================
	/** Returns true if the classes required for an LG dual cam are available */
	private static boolean hasLgDualCamera()
	{
		boolean ret = false;
		try
		{
			Class.forName("com.lge.secondcamera.DualCamera");
			ret = true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return ret;
	}

	// ============================================================================================
	/** Retrieves either the front or rear camera for LG dual-camera devices */
	private static Camera openLgCamera(boolean front)
	{
		Camera camera = null;

		try
		{
			Class<?> dualCameraClass = Class.forName("com.lge.secondcamera.DualCamera");
			Object dualCamera = dualCameraClass.newInstance();

			// 0 for back, 1 for front
			int cameraID = front ? 1 : 0;

			Method methodSelectCamere = dualCameraClass.getDeclaredMethod("SelectCamera", new Class[]
			{ Integer.TYPE });

			camera = (Camera) methodSelectCamere.invoke(dualCamera, new Object[]
			{ new Integer(cameraID) });
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return camera;
	}

}
