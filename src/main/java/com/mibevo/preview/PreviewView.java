/*
 * A GLSurfaceView that sets up an ES 2.0 context and config, draws through GlRenderer, and turns
 * touch events into per-pointer down, move and up calls on the renderer's listener. A
 * GestureDetector, when one is given, sees every touch event first.
 */
package com.mibevo.preview;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.GestureDetector;
import android.view.MotionEvent;

public final class PreviewView extends GLSurfaceView {
	private GestureDetector gestureDetector;
	GlRenderer renderer;
	/**
	 * Log tag shared by the GL helper classes in this package.
	 */
	static String logTag = "LmiDeviceManagerView";

	public PreviewView(Context context, SurfaceListener l, GestureDetector gestureDetector) {
		super(context);

		// The context factory and config chooser must be set before setRenderer; GLSurfaceView
		// throws if they are set afterwards.
		setEGLContextFactory(new ContextFactory());
		setEGLConfigChooser(new ConfigChooser());

		renderer = new GlRenderer(); 
		setRenderer(renderer);
		renderer.setListener(l);
		this.gestureDetector = gestureDetector;
	}

	/**
	 * Stops forwarding callbacks; the renderer keeps running but only clears each frame.
	 */
	public void detachRenderer() {
		if(renderer != null) {
			renderer.setListener(null);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = true;
		if (gestureDetector != null) {
			// The detector's result is ignored, and the pointer handling below runs either way.
			gestureDetector.onTouchEvent(event);
		}

		int action = event.getAction();
		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN: {
			renderer.onTouch(event.getPointerId(0), MotionEvent.ACTION_DOWN, (int)event.getX(), (int)event.getY());
			break;
		}
		case MotionEvent.ACTION_POINTER_DOWN: {
			// The pointer index is packed into the action bits; when a second finger goes down the
			// index is 1, and its id and position are reported as ACTION_DOWN.
			int i = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
			renderer.onTouch(event.getPointerId(i), MotionEvent.ACTION_DOWN, (int)event.getX(i), (int)event.getY(i));
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			for (int i = 0; i < event.getPointerCount(); ++i) {
				renderer.onTouch(event.getPointerId(i), MotionEvent.ACTION_MOVE, (int)event.getX(i), (int)event.getY(i));
			}
			break;
		}
		case MotionEvent.ACTION_POINTER_UP: {
			int i = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
			renderer.onTouch(event.getPointerId(i), MotionEvent.ACTION_UP, (int)event.getX(i), (int)event.getY(i));
			break;
		}
		case MotionEvent.ACTION_UP: {
			renderer.onTouch(event.getPointerId(0), MotionEvent.ACTION_UP, (int)event.getX(), (int)event.getY());
			break;
		}
		case MotionEvent.ACTION_CANCEL: {
			// A cancel is reported as ACTION_UP for every pointer still down.
			for (int i = 0; i < event.getPointerCount(); ++i) {
				renderer.onTouch(event.getPointerId(i), MotionEvent.ACTION_UP, (int)event.getX(i), (int)event.getY(i));
			}
			handled = super.onTouchEvent(event);
			break;
		}
		default: {
			handled = super.onTouchEvent(event);			
		}
		}
		// True for the handled pointer actions; cancel and any other action return the superclass
		// result.
		return handled;
	}
}
