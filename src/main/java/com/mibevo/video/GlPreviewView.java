/*
 * A GLSurfaceView that renders through GlRenderer and turns touch events into per-pointer calls on
 * the renderer's listener. The constructor sets the context factory and config chooser before
 * setRenderer. Every touch event goes to the optional gesture detector before being translated
 * into pointer states, coded 0 for down, 1 for up and 2 for move.
 */
package com.mibevo.video;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.GestureDetector;
import android.view.MotionEvent;

public final class GlPreviewView extends GLSurfaceView {

  static String TAG = "LmiDeviceManagerView";
  GlRenderer renderer;

  private GestureDetector gestureDetector;

  public GlPreviewView(Context context,
                       RenderListener listener,
                       GestureDetector gesture) {
    super(context);
    // GLSurfaceView accepts the context factory and config chooser only before setRenderer, so
    // this order must stay.
    setEGLContextFactory(new EglContextFactory());
    setEGLConfigChooser(new com.mibevo.preview.ConfigChooser());
    renderer = new GlRenderer();
    setRenderer(renderer);
    // The listener may be attached after setRenderer because GlRenderer checks it for null on each
    // callback.
    renderer.setListener(listener);
    this.gestureDetector = gesture;
  }

  /**
   * Clears the renderer's listener so no further draw, surface or touch callbacks reach it.
   */
  public final void detachListener() {
    if (renderer != null) {
      renderer.setListener(null);
    }
  }

  @Override
  public final void onPause() {
    super.onPause();
  }

  @Override
  public final void onResume() {
    super.onResume();
  }

  @Override
  public final boolean onTouchEvent(MotionEvent event) {
    boolean dealed = false;
    if (gestureDetector != null) {
      // The detector's result is ignored; the event still goes through the switch below.
      gestureDetector.onTouchEvent(event);
    }
    int action = event.getAction();
    switch (action & MotionEvent.ACTION_MASK) {
      case MotionEvent.ACTION_POINTER_DOWN: {
        // The pointer index sits in the action bits; for a second finger going down the shift
        // yields index 1, whose id and coordinates are sent.
        int index = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        renderer.dispatchTouch(
          event.getPointerId(index), 0, (int) event.getX(index), (int) event.getY(index));
        dealed = true;
        break;
      }
      case MotionEvent.ACTION_POINTER_UP: {
        int index = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        renderer.dispatchTouch(
          event.getPointerId(index), 1, (int) event.getX(index), (int) event.getY(index));
        dealed = true;
        break;
      }
      case MotionEvent.ACTION_DOWN: {
        renderer.dispatchTouch(
          event.getPointerId(0), 0, (int) event.getX(), (int) event.getY());
        dealed = true;
        break;
      }
      case MotionEvent.ACTION_UP: {
        renderer.dispatchTouch(event.getPointerId(0), 1, (int) event.getX(), (int) event.getY());
        dealed = true;
        break;
      }
      case MotionEvent.ACTION_MOVE: {
        // One move event carries every active pointer, so each is reported with state 2.
        for (int index = 0; index < event.getPointerCount(); index++) {
          renderer.dispatchTouch(
            event.getPointerId(index), 2, (int) event.getX(index), (int) event.getY(index));
        }
        dealed = true;
        break;
      }
      case MotionEvent.ACTION_CANCEL: {
        // A cancel ends every pointer, reported as up, and the return value then comes from the
        // default handling.
        for (int index = 0; index < event.getPointerCount(); index++) {
          renderer.dispatchTouch(
            event.getPointerId(index), 1, (int) event.getX(index), (int) event.getY(index));
        }
        dealed = super.onTouchEvent(event);
        break;
      }
      default: {
        // Other actions get the default handling.
        dealed = super.onTouchEvent(event);
        break;
      }
    }

    // True for the handled actions, so the view keeps receiving the rest of the gesture.
    return dealed;
  }
}
