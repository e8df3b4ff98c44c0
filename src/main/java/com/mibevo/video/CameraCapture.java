/*
 * Opens a camera, configures its preview and hands every preview frame to a FrameSink, together
 * with a color format name, frame size, rotation and mirror flag. start opens the camera and
 * detects from parameter keys whether it faces front. It then chooses a preview size, reads back
 * the size in use, queues three equal byte buffers and registers this object as the preview
 * callback by reflection before starting the preview. onPreviewFrame forwards each frame and
 * queues its array back, so the same three arrays circulate. The Camera lives in a static field,
 * so stop and isCameraOpen act on one camera shared by all instances.
 */
package com.mibevo.video;

import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Build;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.mibevo.preview.FrameSink;
import com.mirovel.fuze.android.camera.CameraProvider;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;

/**
 * Opens one camera and passes each preview frame to a FrameSink, with its color format, size,
 * rotation and mirroring, through three reusable buffers.
 */
public final class CameraCapture implements Camera.PreviewCallback {

  private static String TAG = "LmiDMC";

  /**
   * Requested direction as passed to start; it selects which size override applies, while
   * frontCamera holds what the opened camera reports.
   */
  private boolean frontFacing;
  private SurfaceHolder surfaceHolder;
  private boolean frontCamera = false;
  private boolean frontCameraId = false;
  /**
   * Surface rotation constant sent with every frame; start resets it to 0 and sets ROTATION_180
   * only for the listed models.
   */
  private int orientation = 0;
  private boolean mirrored = false;

  /**
   * Static, so one camera is shared by every instance; stop sets it to null and isCameraOpen tests
   * it.
   */
  static Camera camera;

  /**
   * Lower bounds for the automatic preview size choice in start; sizes below either bound are
   * skipped.
   */
  int minWidth = 320;
  int minHeight = 240;

  FrameSink frameListener;
  /**
   * Optional {width, height} overrides applied after the automatic choice; a null array or -1 in a
   * slot keeps the chosen value for that dimension. A non-null array needs at least two elements.
   */
  private int[] frontSize;
  private int[] backSize;

  public CameraCapture(FrameSink frameListener, int[] frontSize, int[] backSize) {
    this.frameListener = frameListener;
    this.frontSize = frontSize;
    this.backSize = backSize;
  }

  /* *
       * Starts the camera with the smallest supported preview size not below
       * minWidth and minHeight, unless a size override is set.
       * 
       * @return true on success, false on failure
*/
  public synchronized boolean start(boolean frontFacing) {

    this.frontFacing = frontFacing;

    Log.i(TAG, "Camera Starting");

    // One-element array handed to openCamera; after that call frontCamera is taken from its
    // element 0.
    boolean[] usingfrontCamera = {
      frontFacing
    };

    try {
      // When the vendor front-camera class loads, the front camera comes from its static
      // getFrontFacingCamera, invoked with a null receiver.
      if (frontFacing && isTwinCamDevice()) {
        Class<?> activities = Class
          .forName("com.sprint.hardware.twinCamDevice.FrontFacingCamera");
        Method method = activities.getDeclaredMethod("getFrontFacingCamera");
        camera = (Camera) method.invoke((Object) null, (Object[]) null);

      } else {

        camera = CameraProvider.getInstance().openCamera(usingfrontCamera);

      }
    } catch (Exception ex) {
      ex.printStackTrace();
      camera = null;
      Log.e(TAG, "Failed to start camera");
      return false;
    }

    if (camera == null) {
      Log.e(TAG, "Failed to start camera 2");
      return false;
    }

    // Reset on every start so rotation and mirroring from a previous camera do not carry over.
    mirrored = false;
    orientation = 0;

    Camera.Parameters parameters = camera.getParameters();
    frontCamera = usingfrontCamera[0];
    try {
      // Parameter keys differ by device: camera-id equal to 2 marks a front camera, and so do
      // camera_id 2 or camera-sensor 1. If none matches, frontCamera keeps the value taken after
      // the open call.
      String camId = parameters.get("camera-id");
      if ("2".equals(camId)) {
        Log.d(TAG, "Front camera");
        frontCamera = true;
        frontCameraId = true;

        // For the listed device models, frames from this camera are reported to the sink as
        // rotated by ROTATION_180 and mirrored.
        if (Build.MANUFACTURER.toLowerCase().contains("samsung")) {
          String model = Build.DEVICE;
          if ("GT-P1000".equalsIgnoreCase(model) || "SGH-I987".equalsIgnoreCase(model)
            || "SGH-I800".equalsIgnoreCase(model) || "SPH-P100".equalsIgnoreCase(model)
            || "SGH-T849".equalsIgnoreCase(model) || "GT-P6210".equalsIgnoreCase(model)
            || "GT-P1010/W16".equalsIgnoreCase(model)) {
            orientation = Surface.ROTATION_180;
            mirrored = true;
          }
        }
      } else if ("2".equals(parameters.get("camera_id")) ||
        "1".equals(parameters.get("camera-sensor"))) {
        Log.d(TAG, "Front camera 1");
        frontCamera = true;
      }
    } catch (Exception ex) {
      // A failing lookup is only logged; flags set before it stay as they are.
      Log.e(TAG, "Camera ID not found, assuming rear");
    }

    // Requests 15 frames per second when the camera lists that rate; otherwise the camera's
    // current rate stays.
    List<Integer> frameRates = parameters.getSupportedPreviewFrameRates();
    if (frameRates != null) {
      Iterator<Integer> itr = frameRates.iterator();
      while (itr.hasNext()) {
        Integer v = itr.next();
        Log.d(TAG, "Supported Frame Rates " + Integer.toString(v));
        if (v == 15) {
          parameters.setPreviewFrameRate(v);
        }
      }
    }


    // Picks a size at least minWidth by minHeight, replacing the current pick when a listed size
    // is narrower or shorter, so the result depends on list order. Example with the list 640x480,
    // 320x240, 1280x720: 640x480 replaces 1920x1080, 320x240 replaces 640x480, and 1280x720 is
    // skipped because neither dimension is smaller, leaving 320x240.
    List<Camera.Size> previewSizes = parameters.getSupportedPreviewSizes();
    int neededWidth = 1920;
    int neededHeight = 1080;
    if (previewSizes != null) {
      Iterator<Camera.Size> it = previewSizes.iterator();
      while (it.hasNext()) {
        Camera.Size s = it.next();
        Log.d(TAG,
          "Supported Size " + Integer.toString(s.width) + "x" + Integer.toString(s.height));
        // Grab the minimum size... 
        if (s.width >= minWidth && s.height >= minHeight && (s.width < neededWidth || s.height < neededHeight)) {
          neededWidth = s.width;
          neededHeight = s.height;
        }
      }
    } else {
      // Device does not report preview sizes; fall back to 640x480.
      neededWidth = 640;
      neededHeight = 480;
    }

    // Overrides follow the requested direction, not the detected one, and each dimension is
    // replaced on its own, so {-1, 720} keeps the chosen width and forces a height of 720.
    if (frontFacing) {
      if (frontSize != null && frontSize[0] != -1) {
        neededWidth = frontSize[0];
      }
      if (frontSize != null && frontSize[1] != -1) {
        neededHeight = frontSize[1];
      }
    } else {
      if (backSize != null && backSize[0] != -1) {
        neededWidth = backSize[0];
      }
      if (backSize != null && backSize[1] != -1) {
        neededHeight = backSize[1];
      }
    }

    Log.d(TAG, "Setting Size " + Integer.toString(neededWidth) + "x" + Integer.toString(neededHeight));
    // setParameters below may reject this size, which is why the size in use is read back
    // afterwards.
    parameters.setPreviewSize(neededWidth, neededHeight);

    // Map the preview format to the color format name passed to the listener
    PixelFormat pixelFormat = new PixelFormat();
    // Only these three formats get a name; any other leaves colorFormat as it was, the empty
    // string on a fresh instance, and onPreviewFrame then forwards nothing.
    int pixelFmt = parameters.getPreviewFormat();
    switch (pixelFmt) {
      case PixelFormat.YCbCr_422_SP:
        colorFormat = "NV12";
        break;
      case PixelFormat.YCbCr_420_SP:
        colorFormat = "NV21";
        break;
      case PixelFormat.YCbCr_422_I:
        colorFormat = "YUY2";
        break;
    }

    Log.d(TAG, "Color Format " + colorFormat.toString());
    List<Integer> supportedPreviewFormats = parameters.getSupportedPreviewFormats();
    if (supportedPreviewFormats != null) {
      Iterator<Integer> it2 = supportedPreviewFormats.iterator();
      while (it2.hasNext()) {
        Integer s = it2.next();
        Log.d(TAG, "Supported Formats" + Integer.toString(s));
      }
    }

    // bitsPerPixel comes from the platform's format info and sizes the callback buffers.
    PixelFormat.getPixelFormatInfo(pixelFmt, pixelFormat);
    bitsPerPixel = pixelFormat.bitsPerPixel;
    try {
      // A rejected parameter set is only printed; start continues with whatever settings the
      // camera keeps.
      camera.setParameters(parameters);
    } catch (Exception ex) {
      ex.printStackTrace();
    }

    // Read back from the camera, not from parameters, so buffer size and reported frame dimensions
    // match the camera's own setting.
    previewSize = camera.getParameters().getPreviewSize();
    Log.d(TAG, "Frame Size " + Integer.toString(previewSize.width) + "x" + Integer.toString(previewSize.height));

    // One frame in bytes: at 640x480 with 12 bits per pixel, 640 * 480 * 12 / 8 = 460800.
    int bufSize = previewSize.width * previewSize.height * bitsPerPixel / 8;
    Log.d(TAG, "Using callback buffers");
    // Buffers are queued before the callback is installed and before startPreview, so the first
    // frame already has arrays to land in; with three, the camera can fill one while others are
    // with the sink or waiting.
    initCallbackBuffer();
    queueBuffer(new byte[bufSize]);
    queueBuffer(new byte[bufSize]);
    queueBuffer(new byte[bufSize]);
    installPreviewCallback();

    // Without a holder the preview starts with no display; attachSurface can supply one later.
    if (surfaceHolder != null) {
      try {
        camera.setPreviewDisplay(surfaceHolder);
      } catch (IOException e) {
        e.printStackTrace();
      }
    }

    try {
      camera.startPreview();
    } catch (Exception ex) {
      ex.printStackTrace();
      return false;
    }

    return true;
  }

  /**
   * Stores the holder for later starts and, when a camera is open, shows the preview on it and
   * restarts it; an IOException is only printed.
   */
  public final void attachSurface(SurfaceHolder surfaceHolder) {
    this.surfaceHolder = surfaceHolder;
    if (isCameraOpen()) {
      try {
        camera.setPreviewDisplay(this.surfaceHolder);
        camera.startPreview();
      } catch (IOException e) {
        e.printStackTrace();
      }

    }
  }

  public final SurfaceHolder getSurfaceHolder() {
    return surfaceHolder;
  }

  public final boolean getFrontFacing() {
    return frontFacing;
  }

  /**
   * Synchronized with start on this instance; with no open camera it only logs and clears the
   * static field.
   */
  public final synchronized void stop() {
    Log.i(TAG, "Camera Stopping");
    if (camera != null) {
      camera.stopPreview();
      camera.release();
    }
    Log.i(TAG, "Camera Stopped");
    camera = null;
  }

  int bitsPerPixel;
  String colorFormat = "";
  /**
   * previewSize and colorFormat are set by start and read for every frame by onPreviewFrame.
   */
  Camera.Size previewSize;

  public static boolean isCameraOpen() {
    return camera != null;
  }

  /* *
       * Camera.addCallbackBuffer, looked up by reflection, and the argument
       * array used to invoke it.
*/
  Method addCallbackBufferMethod;
  /**
   * callbackArgs is created only after the method lookup succeeds, so null means buffers cannot be
   * queued.
   */
  Object[] callbackArgs;

  /**
   * Looks up Camera.addCallbackBuffer(byte[]) by reflection; on failure both fields keep their
   * previous values and the error is logged.
   */
  private void initCallbackBuffer() {
    try {
      Class<?> camera = Class.forName("android.hardware.Camera");
      addCallbackBufferMethod = camera.getMethod("addCallbackBuffer", new byte[1].getClass());
      callbackArgs = new Object[1];
    } catch (Exception ex) {
      Log.e(TAG, "Problem setting up for addCallbackBuffer: " + ex.toString());
    }
  }

  /**
   * Adds an array to the camera's buffer queue, retrying the lookup once if it has not yet
   * succeeded; if it still fails, the array is dropped without notice. Invocation errors are
   * logged, not thrown.
   */
  private void queueBuffer(byte[] buffer) {
    if (callbackArgs == null) {
      initCallbackBuffer();
    }
    if (callbackArgs == null) {
      return;
    }
    callbackArgs[0] = buffer;
    try {
      addCallbackBufferMethod.invoke(camera, callbackArgs);
    } catch (Exception ex) {
      Log.e(TAG, "invoking addCallbackBuffer failed: " + ex.toString());
    }
  }

  /**
   * Registers this object as the preview callback, preferring setPreviewCallbackWithBuffer so
   * frames arrive in the queued arrays, and falling back to setPreviewCallback. The first method
   * with a matching name is used, and any error is only logged.
   */
  private void installPreviewCallback() {

    try {
      Method classes[] = Class.forName("android.hardware.Camera").getMethods();
      Method action = null;
      for (int i = 0; i < classes.length; ++i) {
        if (classes[i].getName().compareTo("setPreviewCallbackWithBuffer") == 0) {
          action = classes[i];
          break;
        }
      }

      if (action == null) {
        for (int i = 0; i < classes.length; ++i) {
          if (classes[i].getName().compareTo("setPreviewCallback") == 0) {
            action = classes[i];
            Log.i(TAG, "setPreviewCallback: Called method");
            break;
          }
        }
      }

      if (action != null) {
        action.invoke(camera, new Object[] {
          this
        });
        Log.i(TAG, action.getName() + ": Called method");
      } else {
        Log.i(TAG, "setPreviewCallbackWithBuffer: Did not find method");
      }
    } catch (Exception e) {
      Log.i(TAG, e.toString());
    }
  }

  /**
   * A frame reaches the sink only when a color format is known, a sink is set and data is present.
   */
  @Override
  public final void onPreviewFrame(byte[] data, Camera camera) {
    // The listener must not keep data after processFrame returns, because the same array is queued back
    // to the camera right after.
    if (colorFormat != "" && frameListener != null && data != null) {

      frameListener.processFrame(data, colorFormat, previewSize.width,
        previewSize.height, orientation, mirrored);

    }

    // Every array goes back to the queue, even one not forwarded, so the pool of three stays full.
    queueBuffer(data);
  }

  /**
   * True when the vendor front-camera class can be loaded on this device.
   */
  private static boolean isTwinCamDevice() {
    try {
      Class.forName("com.sprint.hardware.twinCamDevice.FrontFacingCamera");
    } catch (Exception e) {
      return false;
    }
    return true;
  }

  public final boolean getFrontCamera() {
    return frontCamera;
  }

  public final boolean getMirrored() {
    return mirrored;
  }

  /**
   * New overrides take effect on the next start; a running preview keeps its size.
   */
  public final void setFrontSize(int[] size) {
    frontSize = size;
  }

  public final void setBackSize(int[] size) {
    backSize = size;
  }
}
