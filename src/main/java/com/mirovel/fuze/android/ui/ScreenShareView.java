/*
 * Shows a remote shared screen as a pannable, zoomable image with a separate cursor overlay.
 * Frames and cursor updates come through the callbacks it registers with the playback controller's
 * layout, and they may arrive off the UI thread. Every change to the views is posted to the
 * main-looper handler as a small task. Zoom state is held in scale and fitScale, where -1 means
 * fit to the container. resetZoom computes the fit, applyZoom clamps the scale to 0.2–8 and sets
 * the offsets, and panBy writes scale and offsets into the image matrix. The clearing paths make a
 * background caller wait on this object until a clearing task or onPauseView calls notifyAll.
 */
package com.mirovel.fuze.android.ui;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mirovel.fuze.android.FuzeMobile;
import com.mirovel.fuze.android.R;
import com.mirovel.fuze.android.logging.Logger;
import com.mirovel.fuze.android.camera.CameraProvider;
import com.mirovel.fuze.android.control.ControlHost;
import com.mirovel.fuze.android.markup.Meeting;
import com.mirovel.fuze.android.vnc.model.ViewCallbacks;

public final class ScreenShareView extends MarkupOverlay implements ViewCallbacks
{
	/**
	 * Main-looper handler that puts every view change from the callbacks onto the UI thread; it is
	 * created only when a playback controller exists.
	 */
	private Handler handler;
	/**
	 * Set while handling a pinch, so the same scroll event does not also pan; cleared at the end
	 * of each onScroll.
	 */
	private boolean scrolled;
	/**
	 * Scaled frame width in portrait, or height otherwise, before the latest zoom change.
	 */
	private int fitDimension;
	
	/**
	 * Both image views are found by createView and are package-visible so that the posted tasks
	 * can reach them.
	 */
	ImageView imageView;
	ImageView cursorView;
	
	/**
	 * screenBitmap is the shared-screen frame drawn in imageView, sourceBitmap is the unscaled
	 * cursor image, and scaledBitmap is the cursor resized to the current scale (null at scale 1).
	 */
	Bitmap scaledBitmap;
	Bitmap screenBitmap;
	Bitmap sourceBitmap;

	/**
	 * Last cursor position in frame pixels; -1 until a real position arrives.
	 */
	private int cursorX = -1;
	private int cursorY = -1;
	
	public ScreenShareView(ViewGroup parent, FuzeHomeActivity activity, Meeting meeting, String layoutId)
	{
		super(parent, activity, meeting, layoutId);
		
		// Without a playback controller, the view gets no handler, layout or listener.
		if(FuzeMobile.getInstance().getPlaybackController() == null)
		{
			return;
		}
		
		offsetX = -1;
		offsetY = -1;
		
		handler = new Handler(Looper.getMainLooper());
		
		// Double taps toggle between fit and scale 1.
		gestureDetector.setOnDoubleTapListener(new ScreenShareGestureListener(this));
		
		createView();
		
		ControlHost host = FuzeMobile.getInstance().getPlaybackController();
		if(host.getLayout() != null)
		{
			host.getLayout().setScreenShareListener(this);
		}
	}
	
	/**
	 * Replaces the content container's children with a freshly inflated screen-share layout and
	 * looks up the image and cursor views. When there is no container, nothing is inflated into
	 * it.
	 */
	final void createView()
	{
		LayoutInflater inflater = activity.getLayoutInflater();
		View screenShareView = inflater.inflate(R.layout.screen_sharing_content_view, null);
		
		if(contentContainer != null)
		{
			contentContainer.removeAllViews();
			contentContainer.addView(screenShareView);
			
			imageView = (ImageView) screenShareView.findViewById(R.id.fuzeScreenSharingImageView);
			cursorView = (ImageView) screenShareView.findViewById(R.id.fuzeSSCursor);
			
			// The cursor stays hidden until a cursor image has been received.
			if(sourceBitmap == null)
			{
				Logger.log("SS - init");
				cursorView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected final void onResumeView()
	{
		super.onResumeView();
		
		ControlHost host = FuzeMobile.getInstance().getPlaybackController();
		if(host == null)
		{
			return;
		}
		
		createView();
		
		// Forcing fit mode makes the next frame fill the container again.
		scale = -1;
		fitScale = -1;
		
		if(host.getLayout() != null)
		{
			host.getLayout().setScreenShareListener(this);
		}
	}
	
	@Override
	protected final void onPauseView()
	{
		super.onPauseView();
		
		ControlHost host = FuzeMobile.getInstance().getPlaybackController();
		if(host == null)
		{
			return;
		}
		
		if(host.getLayout() != null)
		{
			// Stops callbacks until onResumeView registers again.
			host.getLayout().setScreenShareListener((ViewCallbacks) null);
		}
		
		if(contentContainer != null)
		{
			contentContainer.removeAllViews();
		}
		
		// Only the scaled cursor copy is freed, never the source, which it may equal.
		if((scaledBitmap != null) && (scaledBitmap != sourceBitmap))
		{
			scaledBitmap.recycle();
			scaledBitmap = null;
			System.gc();
		}
		
		// Releases a showMessage or setBitmap(null) caller that is blocked in wait().
		synchronized(this)
		{
			this.notifyAll();
		}
	}
	
	@Override
	protected final void clearViews()
	{
		super.clearViews();
		
		onPauseView();
	}
	
	/**
	 * Sets the scale to newScale, or 1.25 times the current scale when newScale is -1, unless
	 * keepScale is set, then clamps it. It places the frame centred when center is true; otherwise
	 * a focus point keeps its screen position. Without center or a focus, the offsets are
	 * unchanged. It then redraws through panBy and rebuilds the cursor.
	 */
	final void applyZoom(boolean skipPan, double newScale, boolean center, boolean keepScale, PointF focus)
	{
		// Read once, since another thread may clear the field while the zoom is applied.
		Bitmap screenBitmap = this.screenBitmap;
		if((screenBitmap == null) || screenBitmap.isRecycled())
		{
			return;
		}
		
		float density = activity.getResources().getDisplayMetrics().density;
		
		// Frame size at the old scale in density-independent units, used to measure how much the
		// zoom changes: a 1000-px frame at density 2 and scale 1 gives 500.
		int displayW = (int) (((screenBitmap.getWidth() / density) * scale));
		int displayH = (int) (((screenBitmap.getHeight() / density) * scale));
		
		fitDimension = (activity.orientation == Configuration.ORIENTATION_PORTRAIT)? displayW: displayH;
		
		if(!keepScale)
		{
			if(newScale != -1.0)
			{
				scale = newScale;
			}
			else
			{
				scale *= 1.25;
			}
		}
		
		if(scale < 0.2)
		{
			scale = 0.2;
		}
		else if(scale > 8.0)
		{
			scale = 8.0;
		}
		
		int scaledW = (int) (((screenBitmap.getWidth() / density) * scale));
		int scaledH = (int) (((screenBitmap.getHeight() / density) * scale));
		
		// A drawable is attached only when the image view has none, for example after createView
		// inflates a new layout; filtering smooths the scaled frame.
		Drawable drawable = imageView.getDrawable();
		if(drawable == null)
		{
			BitmapDrawable bitmapDrawable = new BitmapDrawable(screenBitmap);
			
			bitmapDrawable.setFilterBitmap(true);
			
			imageView.setImageDrawable(bitmapDrawable);
		}
		
		int containerW = container.getWidth();
		int containerH = container.getHeight();
		
		if(center)
		{
			// The arithmetic shift halves the difference: a container of 800 and a frame of 1000
			// give -100, so the overflow is split evenly on both sides.
			offsetX = (containerW - scaledW) >> 1;
			offsetY = (containerH - scaledH) >> 1;
		}
		else if(!(skipPan && keepScale))
		{
			float originalX = offsetX - ((scaledW - displayW) >> 1);
			float originalY = offsetY - ((scaledH - displayH) >> 1);
			
			if(focus != null)
			{
				// change is the ratio of new to old size, so 500 to 1000 gives 2. The lines below
				// reduce to focus − (focus − offset) × change: offset 0 and focus 100 give -100,
				// and the content under the finger stays at 100.
				float change = (float) scaledW / displayW;
				float focusX = focus.x;
				float focusY = focus.y;
				
				// Keep the focus point in place on screen while zooming
				offsetX = originalX - ((focusX - offsetX) * change + originalX - focusX);
				offsetY = originalY - (change * (focusY - offsetY) + originalY - focusY);
			}
		}
		
		// Rebuilds the matrix even without a move; the -1 deltas fall inside panBy's threshold.
		panBy(true, -1, -1);
		
		setSourceBitmap(sourceBitmap);
		setCursorPosition(-1, -1);
	}
	
	/**
	 * When scale is -1, computes the fit scale: the smaller container-to-frame ratio times
	 * density. Otherwise it steps out by 1.25 unless keepZoom is set. It then clamps and recentres
	 * through applyZoom. Example: a container of 1080x1920, a frame of 1440x900 and density 2 give
	 * ratios 0.75 and 2.13, so the fit is 1.5.
	 */
	synchronized void resetZoom(boolean keepZoom)
	{
		Bitmap screenBitmap = this.screenBitmap;
		if((screenBitmap == null) || screenBitmap.isRecycled())
		{
			return;
		}
		
		System.gc();
		
		int containerW = container.getWidth();
		int containerH = container.getHeight();
		
		if(scale == -1)
		{
			double widthRatio = (double)containerW / (double)screenBitmap.getWidth();
			double heightRatio = (double)containerH / (double)screenBitmap.getHeight();
			
			fitScale = Math.min(heightRatio, widthRatio);
			
			float density = activity.getResources().getDisplayMetrics().density;
        	fitScale = fitScale * density;
        	
        	scale = fitScale;
		}
		else
		{
			if(!keepZoom)
			{
				scale /= 1.25;
			}
		}
		
		if(scale < 0.2)
		{
            scale = 0.2;
        }
		else if(scale > 8.0)
		{
            scale = 8.0;
        }
		
        // Passing the final scale with keepScale false makes applyZoom store it unchanged before
        // centring.
        applyZoom(false, scale, true, false, null);
	}
	
	/**
	 * Moves the frame only when a delta exceeds 3 pixels in magnitude, which filters jitter: 2 is
	 * ignored, while -5 moves by -5. forUpdate forces a matrix rebuild even without a move. The
	 * matrix scales first and then translates, so the offsets are in view pixels. Returns whether
	 * an offset changed.
	 */
	private boolean panBy(boolean forUpdate, int x, int y)
	{
		boolean didUpdate = false;
		if((screenBitmap == null) || screenBitmap.isRecycled() || (imageView == null))
		{
			return didUpdate;
		}
		
		if((x > 3.0d) || (x < -3.0d))
		{
			offsetX += x;
			didUpdate = true;
		}
		
		if((y > 3.0d) || (y < -3.0d))
		{
			offsetY += y;
			didUpdate = true;
		}
		
		if(didUpdate || forUpdate)
		{
			Matrix matrix = new Matrix();
			float scaleValue = new Double(scale).floatValue();
			matrix.postScale(scaleValue, scaleValue);
			float offsetXF = offsetX;
			float offsetYF = offsetY;
			matrix.postTranslate(offsetXF, offsetYF);
			
			imageView.setImageMatrix(matrix);
			imageView.invalidate();
		}

		setCursorPosition(-1, -1);
		
		return didUpdate;
	}
	
	@Override
	public final void onGestureEnd()
	{
		// lastDistance is -1 only after the pinch has ended.
		if(lastDistance == -1.0)
		{
			handler.post(new FitOrZoomTask(this));
		}
	}
	
	@Override
	protected final void onTouch(MotionEvent event)
	{
		// 1 is MotionEvent.ACTION_UP. Lifting the finger after a pinch resets the baseline
		// distance, so the next pinch starts fresh, and then finalises the zoom.
		if((lastDistance != -1.0) && (event.getAction() == 1))
		{
			lastDistance = -1.0;
			
			onGestureEnd();
		}
		
		super.onTouch(event);
	}
	
	@Override
	public final void setSourceBitmap(Bitmap bitmap)
	{
		// Stored immediately so later calls see it; scaling and display happen on the UI thread.
		sourceBitmap = bitmap;
		
		handler.post(new ScaledBitmapTask(this, bitmap));
	}
	
	/**
	 * Converts a cursor position in frame pixels into padding for the overlay: image padding plus
	 * frame offset plus position times scale/density. Example: padding 0, offset 10, cursor 100,
	 * scale 1.5 and density 2 give 10 + 75 = 85.
	 */
	@Override
	public final void setCursorPosition(int x, int y)
	{
		if((sourceBitmap == null) || (cursorView == null) || (imageView == null))
		{
			return;
		}
		
		// Rebuild the cursor bitmap when it does not match the current zoom
		boolean resetBitmap = ((scale == 1.0) ^ (scaledBitmap == null));
		// Scale 2 with no scaled copy, or scale 1 still holding a copy, both trigger a rebuild.
		if(resetBitmap)
		{
			setSourceBitmap(sourceBitmap);
		}
		
		// -1 keeps the previous cursor position
		if(x != -1)
		{
			cursorX = x;
			cursorY = y;
		}
		
		float density = activity.getResources().getDisplayMetrics().density;
		float zoomFactor = (float) (scale / density);
		
		int normalX = (int) (imageView.getPaddingLeft() + offsetX);
		int normalY = (int) (imageView.getPaddingTop() + offsetY);
		
		normalX += (int) (cursorX * zoomFactor);
		normalY += (int) (cursorY * zoomFactor);
		
		handler.post(new CursorPaddingTask(this, normalX, normalY));
	}
	
	@Override
	public final void setCursorVisible(boolean visible)
	{
		Logger.log("SS - setCursorVisible: " + visible);
		handler.post(new CursorVisibilityTask(this, visible));
	}
	
	@Override
	public final void showMessage(String message)
	{
		// runOnUiThread runs the task directly when already on the UI thread, so only a background
		// caller needs to wait.
		activity.runOnUiThread(new ClearViewsTask(this));
		
		if(Looper.getMainLooper().getThread() != Thread.currentThread())
		{
			synchronized(this)
			{
				try
				{
					// The clearing task notifies under this same lock, so its notification cannot
					// fall between this check and the wait.
					if(contentContainer.getChildCount() != 0)
					{
						wait();
					}
				}
				catch(InterruptedException e)
				{
					e.printStackTrace();
				}
			}
		}
		
		screenBitmap = null;
		
		// Only a scaled copy distinct from the source is recycled.
		if((scaledBitmap != null) && (scaledBitmap != sourceBitmap))
		{
			scaledBitmap.recycle();
			System.gc();
		}
		scaledBitmap = null;
		
		sourceBitmap = null;
		
		// Placed at the front of the queue, so it runs before frame or cursor tasks that are
		// already waiting.
		handler.postAtFrontOfQueue(new ShowMessageTask(this, message));
	}
	
	@Override
	public final void setBitmap(Bitmap bitmap)
	{
		// A null frame clears the views as showMessage does, waiting when off the UI thread; a
		// non-null frame is handed to SetBitmapTask.
		synchronized(this)
		{
			if(bitmap == null)
			{
				activity.runOnUiThread(new ResetViewsTask(this));
				
				if(Looper.getMainLooper().getThread() != Thread.currentThread())
				{
					// The nested lock is reentrant, and wait() releases it fully, so
					// ResetViewsTask can acquire it and notify.
					synchronized(this)
					{
						try
						{
							if(contentContainer.getChildCount() != 0)
							{
								wait();
							}
						}
						catch(InterruptedException e)
						{
							e.printStackTrace();
						}
					}
				}
				
				screenBitmap = null;
			}
			else
			{
				handler.post(new SetBitmapTask(this, bitmap));
			}
		}
	}
	
	@Override
	protected final void start()
	{
		super.start();

		Handler handler = new Handler(activity.getMainLooper());
		// Queues a reset to fit-to-container, so the fit is computed after start returns.
		handler.post(new ZoomResetTask(this));
	}
	
	@Override
	protected final void onDestroy()
	{
	}
	
	@Override
	protected final void onPause()
	{
		super.onPause();
		
		Handler handler = new Handler(activity.getMainLooper());
		// Queues a reset to fit, so the next display starts from the fit scale.
		handler.post(new ZoomResetOnLayoutTask(this));
	}

	@Override
	protected final void onStop()
	{
	}
	
	@Override
	public final boolean onScroll(MotionEvent event1, MotionEvent event2, float x, float y)
	{
		// Before the first frame, gestures are consumed and ignored.
		if(screenBitmap != null)
		{
			if(CameraProvider.getInstance().isMultiTouch(event2))
			{
				scrolled = true;
				
				double distance = CameraProvider.getInstance().getPinchDistance(event2);
				// The first two-finger event only records the baseline distance.
				if(lastDistance == -1.0)
				{
					lastDistance = distance;
				}
				else
				{
					// Zooms by the ratio of pinch distances: scale 1.5 with the distance going
					// from 200 to 300 gives 2.25.
					double scaleChange = scale * (distance / lastDistance);
					applyZoom(false, scaleChange, false, false, getFocusPoint(event2));
					
					lastDistance = distance;
				}
			}
			
			if(!scrolled)
			{
				// Scroll distances point opposite to the finger's motion, so they are negated to
				// drag the frame with the finger.
				panBy(false, -(int)x, -(int)y);
			}
			
			scrolled = false;
		}
		
		return true;
	}
	
	@Override
	public final void onLongPress(MotionEvent event)
	{
	}
	
	@Override
	public final boolean canSelect()
	{
		return false;
	}
}
