/*
 * Opens a device camera, sets its frame rate, preview size and format, and streams preview frames
 * to a FrameSink. start opens the camera through a vendor front-camera class when the front camera
 * is asked for and that class loads, and through CameraProvider otherwise. It then detects facing
 * and mirroring, applies the parameters, queues three frame buffers, installs itself as the
 * preview callback and starts the preview. onPreviewFrame hands each frame to the sink and queues
 * its array again. The Camera sits in a static field, so every instance and isCameraOpen share one
 * open camera, and stop releases it.
 */
package com.mibevo.preview;

import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Build;
import android.util.Log;
import android.view.SurfaceHolder;

import com.mirovel.fuze.android.camera.CameraProvider;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.List;

public final class CameraController implements Camera.PreviewCallback {
	/**
	 * Shared by all instances; start sets it, and stop releases it and sets it back to null.
	 */
	static Camera camera;
	/**
	 * Empty until start meets a format the switch names; while it is empty, onPreviewFrame
	 * forwards nothing to the sink.
	 */
	String colorFormat = "";
	/**
	 * Bit depth of the preview format, used to size each callback buffer.
	 */
	int bitsPerPixel;
	/**
	 * Size read back from the camera after setParameters; onPreviewFrame reports these dimensions
	 * to the sink.
	 */
	Camera.Size previewSize;
	FrameSink frameSink;
	private SurfaceHolder surfaceHolder;
	/**
	 * Reflected addCallbackBuffer and a reused one-element argument array; callbackBufferArgs
	 * stays null when the lookup fails, and queueCallbackBuffer then queues nothing.
	 */
	Method addCallbackBufferMethod;
	Object callbackBufferArgs[];
	/**
	 * Facing detected by start, which can differ from the facing asked for in frontRequested.
	 */
	private boolean frontCamera = false;
	/**
	 * Mirror settings passed with each frame; start resets them to 0 and false and changes them
	 * for one device model only.
	 */
	private int mirrorMode = 0;
	private boolean mirrored = false;
	/**
	 * Optional overrides as {width, height}; -1 in either slot keeps the size that start computed.
	 */
	private int[] frontPreviewSize;
	private int[] rearPreviewSize;
	private boolean frontRequested;
	/**
	 * Smallest preview size start accepts when it picks from the supported sizes.
	 */
	int minWidth = 320;
	int minHeight = 240;
	private static String logTag  = "LmiDMC";
	
	public CameraController(FrameSink frameSink, int[] frontPreviewSize, int[] rearPreviewSize) {
		this.frameSink = frameSink;
		this.frontPreviewSize = frontPreviewSize;
		this.rearPreviewSize =  rearPreviewSize;
	}
	/**
	 * Returns true only when startPreview succeeds. An exception while opening, a null camera or
	 * an exception from startPreview gives false. Synchronized with stop.
	 */
	public synchronized boolean start(boolean requestedFacing) {
		
		frontRequested = requestedFacing;
		
		Log.i(logTag, "Camera Starting");
		
		// One-element array passed to openCamera; its element is read back into this.frontCamera
		// once the camera is open.
		boolean[] frontCamera = {requestedFacing};
		boolean fResult = false;
		
		try {
			// The vendor front-camera class is used only when the front camera is requested and
			// that class can be loaded.
			if(requestedFacing && hasFrontFacingCamera()) {					
				Class<?> fc = Class.forName("com.sprint.hardware.twinCamDevice.FrontFacingCamera");
				Method fcm = fc.getDeclaredMethod("getFrontFacingCamera");
				camera = (Camera)fcm.invoke(null);
			} else {
				camera = CameraProvider.getInstance().openCamera(frontCamera);
			}
		} catch (Exception e) {
			e.printStackTrace();
			camera = null;
			Log.e(logTag, "Failed to start camera");
			return false;
		}

		if (camera == null) {
			Log.e(logTag, "Failed to start camera 2");
			fResult = false;
		} else {

	        mirrored = false;
			mirrorMode = 0;
			Camera.Parameters parameters = camera.getParameters();
			
			this.frontCamera = frontCamera[0];
			try {
				// Facing comes from parameter keys: "camera-id" of "2" marks a front camera, and
				// for one manufacturer and device model it also sets mirrorMode 2 and mirrored.
				// "camera_id" of "2" or "camera-sensor" of "1" marks front without mirroring.
				if ("2".equals(parameters.get("camera-id"))) {
					Log.d(logTag, "Front camera");
					this.frontCamera = true;
					if (android.os.Build.MANUFACTURER.toLowerCase().contains("samsung") && "GT-P1000".equalsIgnoreCase(android.os.Build.DEVICE)) {
						mirrorMode = 2;
				    	mirrored = true;
					}
				} else if ("2".equals(parameters.get("camera_id")) || "1".equals(parameters.get("camera-sensor"))) {
					Log.d(logTag, "Front camera 1");
					this.frontCamera = true;
				}
			} catch (Exception e) {
				Log.e(logTag, "Camera ID not found, assuming rear");
			}
			// set the frame rate
			// use 15 fps if supported
	    	List<Integer> frameRates = parameters.getSupportedPreviewFrameRates();
	    	// The default rate stays in place when 15 is not listed or the list is null.
	    	if(frameRates != null) {
	    		for(Integer i : frameRates) {
	    			Log.d(logTag,"Supported Frame Rates " + Integer.toString(i));
	    			if(i == 15)
	    				parameters.setPreviewFrameRate(i);
	    		}
	    	}
	    	// frame size, smallest one that is >= minWidth x minHeight
	    	// if no supported frame sizes, default to 640 x 480
	    	int width = 640, height = 480;
	    	List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
	    	if(sizes != null) {
	    		// Starts from 1920x1080. Each size of at least minWidth x minHeight replaces the
	    		// current choice when either dimension is smaller. With 640x480 listed before
	    		// 352x288, 640x480 is taken first and 352x288 then replaces it. If no size meets
	    		// the minimum, 1920x1080 is requested.
	    		width = 1920;
	    		height = 1080;
	    		for(Camera.Size s : sizes) {
	    			Log.d(logTag,"Supported Size "+ Integer.toString(s.width) + "x" + Integer.toString(s.height) );
	    			if(s.width >= minWidth && s.height >= minHeight) {
	    				if(s.width < width || s.height < height) {
	    					width = s.width;
	    					height = s.height;
	    				}
	    			}
	    		}
	    	}
	    	Log.d(logTag,"Setting Size " + Integer.toString(width) + "x" + Integer.toString(height));
	    	// Override frame width/height here
	        // if -1 for width or height use frame sizes we found above
	    	// check to see if we are using front or rear camera,
	    	// if front is setting and not -1 use it
	    	// if rear is setting and not -1 use it
	        if(requestedFacing){
                // Overrides follow the requested facing, not the detected one; front {-1, 360}
                // turns a computed 640x480 into 640x360.
                if(frontPreviewSize != null && frontPreviewSize[0] != -1){
                    width = frontPreviewSize[0];
                }

                if(frontPreviewSize != null && frontPreviewSize[1] != -1){
                    height = frontPreviewSize[1];
                }
            }else{
                if(rearPreviewSize != null && rearPreviewSize[0] != -1){
                    width = rearPreviewSize[0];
                }

                if(rearPreviewSize != null && rearPreviewSize[1] != -1){
                    height = rearPreviewSize[1];
                }
            }
            parameters.setPreviewSize(width, height);
	    	
	    	PixelFormat pixelFormat = new PixelFormat();
	        int pixelFmt = parameters.getPreviewFormat();
			// Any other format leaves colorFormat unchanged.
			switch (pixelFmt) {
			case ImageFormat.NV21:
				colorFormat = "NV21";
				break;

			case ImageFormat.YUY2:
				colorFormat = "YUY2";
				break;

			case ImageFormat.NV16:
				colorFormat = "NV12";
				break;
			}
			Log.d(logTag, "Color Format " + colorFormat.toString());
			List<Integer> n = parameters.getSupportedPreviewFormats();
	    	if(n != null) {
	    		for(Integer i : n) {
	    			Log.d(logTag,"Supported Formats"+ Integer.toString(i));
	    		}
	    	}
			
	    	// Fills pixelFormat with the format's bit depth. For NV21 that is 12, so a 640x480
	    	// frame needs 640*480*12/8 = 460800 bytes.
	    	PixelFormat.getPixelFormatInfo(pixelFmt, pixelFormat);
	    	bitsPerPixel = pixelFormat.bitsPerPixel;
	    	
	    	// use parameters
	        try {
	        	// A failure here is only logged; previewSize below is read back from the camera,
	        	// so it holds the size the camera actually uses.
	        	camera.setParameters(parameters);
	        } catch (Exception e) {
	            e.printStackTrace();	            
	        }
			
	        // get the actual frame size
	        previewSize = camera.getParameters().getPreviewSize();
	        Log.d(logTag,"Frame Size " + Integer.toString(previewSize.width) + "x" + Integer.toString(previewSize.height));
	    	
	    	// allocate the buffers and install them
	        int size = previewSize.width * previewSize.height * bitsPerPixel / (8);
	           
		    Log.d(logTag, "Using callback buffers");
		    // Buffers are sized from the read-back size and queued before the callback is
		    // installed. With setPreviewCallbackWithBuffer the camera fills only queued buffers,
		    // and onPreviewFrame queues each one again so three stay in rotation.
		    setupCallbackBuffer();
		    // queue three callback buffers
		    queueCallbackBuffer(new byte[size]);
		    queueCallbackBuffer(new byte[size]);
		    queueCallbackBuffer(new byte[size]);		 

		    // install the callback code
	        installPreviewCallback();

	        // explicitly set the Capture dest
	        if (surfaceHolder != null) {
	        	// The display is attached only if setSurfaceHolder was called before start; a
	        	// holder set later takes effect at the next start.
	        	try {
					camera.setPreviewDisplay(surfaceHolder);
				} catch (IOException e) {
					e.printStackTrace();
				}
	        }
	        
			try {
				// The preview starts last, once parameters, buffers, callback and display are in
				// place.
				camera.startPreview();
				fResult = true;
			}
			catch (Exception e) {
	    		e.printStackTrace();
	    		fResult = false;
				}
			}
		return fResult;
		}
	
	public void setSurfaceHolder(SurfaceHolder holder) {
		surfaceHolder = holder;
	}
	
	public boolean getFrontRequested(){
		return frontRequested;
	}
	
	/**
	 * Stops and releases the shared camera when one is open and clears the static field, so
	 * isCameraOpen then returns false; with no camera open it only logs.
	 */
	public synchronized void stop() {
		Log.i(logTag, "Camera Stopping");
		if (camera != null) {
			camera.stopPreview();
			camera.release();
		}
		Log.i(logTag, "Camera Stopped");

		camera = null;
	}
	
	public static boolean isCameraOpen() {
		return camera != null;
	}
	
	// Looks up Camera.addCallbackBuffer through reflection
	private void setupCallbackBuffer() {
		try {
			Class<?> c = Class.forName("android.hardware.Camera");

			// Looks up the public addCallbackBuffer(byte[]); on failure the error is logged and
			// callbackBufferArgs stays null.
			addCallbackBufferMethod = c.getMethod("addCallbackBuffer", new Class[] { byte[].class });
			callbackBufferArgs = new Object[1];

		} catch (Exception e) {
			Log.e(logTag, "Problem setting up for addCallbackBuffer: " + e.toString());
		}
	}
	
	private void queueCallbackBuffer(byte buffer[]) {
		// The lookup is tried again on each call while it keeps failing; if it still fails, the
		// buffer is dropped without a log entry.
		if (callbackBufferArgs == null) {
			setupCallbackBuffer();
		}
		if (callbackBufferArgs == null) {
			return;
		}
		callbackBufferArgs[0] = buffer;
		try {
			// Invoked on the static camera; a failed invocation is logged and the buffer is not
			// queued.
			addCallbackBufferMethod.invoke(camera, callbackBufferArgs);
		} catch (Exception e) {
			Log.e(logTag, "invoking addCallbackBuffer failed: " + e.toString());
		}
	}
	
	
	// Prefers setPreviewCallbackWithBuffer, falls back to setPreviewCallback
	private void installPreviewCallback() {
		 try {
			 	Class<?> c = Class.forName("android.hardware.Camera");
			 	Method method = null;
				Method[] methods = c.getMethods();

				// Matches by name only and takes the first public Camera method with that name.
				for (int i = 0; i < methods.length; i++) {
					if (methods[i].getName().compareTo("setPreviewCallbackWithBuffer") == 0) {
						method = methods[i];
						break;
					}
				}

				if (method == null) {
					for (int i = 0; i < methods.length; i++) {
						if (methods[i].getName().compareTo("setPreviewCallback") == 0) {
							method = methods[i];
							Log.i(logTag, "setPreviewCallback: Called method");
							break;
						}
					}
				}

				// Registers this instance as the preview callback; any reflection failure is
				// logged at info level and start carries on.
				if (method != null) {
					Object parameters[] = new Object[1];
					parameters[0] = this;
					method.invoke(camera, parameters);
					Log.i(logTag, method.getName() + ": Called method");
				} else {
					Log.i(logTag, "setPreviewCallbackWithBuffer: Did not find method");
				}
		 } catch (Exception e) {
			 Log.i(logTag, e.toString());
		 } 
	}
	
	@Override
	public final void onPreviewFrame(byte[] data, Camera c) {		
		// The sink must copy anything it keeps, because the same array goes back to the camera
		// right after processFrame returns.
		if(colorFormat != "" && frameSink != null && data != null) {
			frameSink.processFrame(data, colorFormat, previewSize.width, previewSize.height, mirrorMode, mirrored);
		}
		queueCallbackBuffer(data);
	}
	
	/**
	 * True when the vendor front-camera class can be loaded; any lookup failure counts as no front
	 * camera.
	 */
	private static boolean hasFrontFacingCamera() {		
		boolean fResult = false;
		
		try {
			Class.forName("com.sprint.hardware.twinCamDevice.FrontFacingCamera");
		} catch (Exception e) {
			return false;
		}
		fResult = true;
		return fResult;
	}
	
	/**
	 * Facing detected during the most recent start.
	 */
	public boolean getFrontCamera() {
		return frontCamera;
	}
	public boolean getMirrored() {
		return mirrored;
	}	
}
