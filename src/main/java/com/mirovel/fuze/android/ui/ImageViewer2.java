/*
 * Shows a meeting image with pan, pinch zoom, double-tap zoom and markup drawing, and keeps its
 * view in step with the pan state held by the control. loadImage creates the bitmap, a blank white
 * canvas sized by screen density, and then calls fitImage. fitImage either adopts the remote pan
 * state or computes a fit-to-screen scale. Both paths end in zoomImage and panImage, which build a
 * scale-then-translate matrix and post it to the main looper. When the local attendee can control,
 * applyZoomTransform turns the local scale and translation into layer coordinates and sends them
 * through MediaPanState.
 */
package com.mirovel.fuze.android.ui;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mirovel.fuze.android.FuzeMobile;
import com.mirovel.fuze.android.R;
import com.mirovel.fuze.android.control.meeting.MediaPanState;
import com.mirovel.fuze.android.camera.CameraProvider;
import com.mirovel.fuze.android.logging.Logger;
import com.mirovel.fuze.android.markup.Attendee2;
import com.mirovel.fuze.android.markup.ImageLayer;
import com.mirovel.fuze.android.markup.Meeting;

import java.util.Vector;

/**
 * Displays an image with pan, zoom and markup support
 */
public final class ImageViewer2 extends MarkupOverlay
{
	/**
	 * Recycled and nulled in onPauseView; every user checks for null, and the pan/zoom paths also
	 * check isRecycled.
	 */
	Bitmap bitmap;
	
	/**
	 * Displayed width in portrait, or height otherwise, of the image at the scale in effect before
	 * the latest zoomImage call.
	 */
	int contentLength;
	/**
	 * Translation derived from the remote pan state in fitImage, later truncated into translateX
	 * and translateY.
	 */
	private double offsetY;
	private double offsetX;
	/**
	 * Scale at which the whole image fits the container, density included. It is -1 until fitImage
	 * sets it, and applyZoomTransform compares scale against it to choose the fit code it sends.
	 */
	private double fitScale = -1;
	/**
	 * Fit code last read from the pan state; fitImage compares the old and new values to decide
	 * whether to recentre.
	 */
	private int fitMode = -1;
	/**
	 * Set during a pinch so that the next non-pinch scroll event does not also pan; cleared at the
	 * end of each non-pinch scroll event.
	 */
	private boolean pinchHandled;
	/**
	 * While true, loadImage returns at once and fitImage ignores the remote pan state.
	 */
	boolean loading;
	ImageView imageView;
	/**
	 * Registered in the constructor for the attendees broadcast and unregistered in clearViews.
	 */
	private BroadcastReceiver attendeeReceiver;
	ImageView userControlButton;
	
	/**
	 * Construct a new instance
	 */
	public ImageViewer2(ViewGroup contentView, FuzeHomeActivity activity, Meeting meeting, String allocationId)
	{
		super(contentView, activity, meeting, allocationId);

		FuzeMobile instance = FuzeMobile.getInstance();
		// Views, listeners and the receiver are set up only when a playback controller exists;
		// otherwise imageView stays null, and onResumeView checks for that.
		if(instance.getPlaybackController() != null)
		{
			imageLayout = (ViewGroup) this.activity.getLayoutInflater().inflate(R.layout.image_view, null);
			gestureDetector.setOnDoubleTapListener(new ImageDoubleTapListener(this));
			
			// Carries over the visibility of a button already assigned, if any, and brings the new
			// button to the front when it was visible.
			final int oldVisibility = userControlButton != null ? userControlButton.getVisibility() : -1;

			userControlButton = (ImageView) imageLayout.findViewById(R.id.fuzeImageUserControlButton);
			userControlButton.setOnClickListener(new ImageControlClickListener(this));

			if(oldVisibility != -1)
			{
				userControlButton.setVisibility(oldVisibility);
				if(oldVisibility == View.VISIBLE)
				{
					userControlButton.bringToFront();
				}
			}

			imageView = (ImageView) imageLayout.findViewById(R.id.imageViewImageViewer);
			imageView.setOnTouchListener(new ImageTouchListener2(this));
			
			// The first fit is posted rather than run here, so it runs on the main looper after
			// construction returns.
			Handler h = new Handler(this.activity.getMainLooper());
			h.post(new ImageLoadRunnable(this));
			
			attendeeReceiver = new ImageResetReceiver(this);
			this.activity.getBroadcastManager().registerReceiver(attendeeReceiver, new IntentFilter("Fuze_WEB_ATTENDEES"));
			
			// Ties the markup overlay to this page so markups draw against this image.
			markupView.setPage(this);
		}
	}

	@Override
	protected final void onShow()
	{
		super.onShow();
		// The image layout replaces the container's content only once the control is ready; if it
		// is not, loadImage performs the same swap later.
		if(control != null && control.isReady())
		{
			contentContainer.removeAllViews();
			contentContainer.addView(imageLayout);
		}
	}
	
	@Override
	protected final void onPauseView()
	{
		super.onPauseView();
		
		if(imageView != null)
		{
			// The view's references are dropped before the bitmap is recycled further down, so the
			// view no longer holds the bitmap when it is recycled.
			imageView.setImageBitmap(null);
			imageView.setImageDrawable(null);
		}
		
		// Reset so the next loadImage after resume is not skipped.
		loading = false;
		
		if(userControlButton != null)
		{
			userControlButton.setVisibility(View.GONE);
		}
		
		if(bitmap != null)
		{
			// Nulling the field makes the next loadImage allocate a fresh bitmap.
			bitmap.recycle();
			bitmap = null;
		}
	}
	
	@Override
	public final void onResumeView()
	{
		super.onResumeView();
		if(FuzeMobile.getInstance().getPlaybackController() != null && imageView != null)
		{
			refreshView();
		}
	}

	/**
	 * Handle panning and pinch and zoom events for the image viewer
	 */
	@Override
	public final boolean onScroll(MotionEvent event1, MotionEvent event2, float distanceX, float distanceY)
	{
		if(bitmap != null)
		{
			scrolling = true;
			// A multi-touch event with panning allowed is treated as a pinch and zooms by the
			// ratio of finger distances.
			if(CameraProvider.getInstance().isMultiTouch(event2) && isPannable())
			{
				pinchHandled = true;
				// A shape being drawn in mode 1 is dropped when a pinch starts, so the second
				// finger does not leave a stray markup.
				if(mode == 1 && currentMarkup != null)
				{
					markups.remove(currentMarkup);
					currentMarkup = null;
					markupView.refresh();
				}
				double newPinch = CameraProvider.getInstance().getPinchDistance(event2);
				// A lastDistance of -1 marks the first pinch sample, so zooming starts from the
				// second sample. For example, distances of 200 then 250 at scale 1.0 give
				// zoomImage(1.25).
				if(lastDistance == -1)
					lastDistance = newPinch;
				else
				{
					zoomImage((newPinch / lastDistance) * scale, false, getPinchCenter(event2));
					lastDistance = newPinch;
				}
				// Moving event1 to (-1, -1) marks the gesture as a pinch, so later single-finger
				// scroll events of the same gesture fail the check below and are ignored.
				if(event1 != null)
					event1.setLocation(-1, -1);
			}
			else if(event1 == null || event1.getX() != -1 || event1.getY() != -1)
			{
				if(mode != 0 && bitmap != null && event1 != null && event2 != null)
				{
					// Mode 3 resizes a dragged shape other than Note or Text, or otherwise moves
					// the selected markups, or otherwise pans.
					if(mode == 3)
					{
						if(dragging && currentMarkup != null && !"Note".equals(currentMarkup.getType()) && !"Text".equals(currentMarkup.getType()))
						{
							// Redraws the current shape from its stored start point to the finger
							// position, keeping its colour.
							addShape(currentMarkup.getStartX(), currentMarkup.getStartY(), (int)event2.getX(), (int)event2.getY(), currentMarkup.getData().getColor(), 16, 1600, -1);
						}
						else if(selectedMarkups != null && selectedMarkups.size() > 0)
						{
							updateFreehand(event2);
						}
						else if(!pinchHandled && isPannable())
							panImage(false, -(int)distanceX, -(int)distanceY);
					}
					else if(mode == 2)
					{
						// The selection uses image coordinates, while the highlight rectangle on
						// the next line uses screen coordinates.
						int startX = (int) toImageX(event1.getX());
						int endX = (int) toImageX(event2.getX());
						int startY = (int) toImageY(event1.getY());
						int endY = (int) toImageY(event2.getY());

						markupView.getHighlight().set((int) event1.getX(), (int) event1.getY(), (int) event2.getX(), (int) event2.getY());

						selectRegion(startX, startY, endX, endY);
					}
					else if(mode == 1)
					{
						// Mode 1 draws a new shape from the gesture start to the current point in
						// the annotation panel's current colour.
						addShape((int) event1.getX(), (int) event1.getY(), (int) event2.getX(), (int) event2.getY(), AnnotationPanel.currentColor, 16, 1600, -1);
				    }
				}
				else if(!pinchHandled && mode == 0 && isPannable())
					panImage(false, -(int)distanceX, -(int)distanceY);
			
				// Cleared after every non-pinch event, so only the first such event after a pinch
				// skips the pan.
				pinchHandled = false;
			}
		}
		
		// The scroll is always reported as consumed, even without a bitmap.
		return true;
	}
	
	/**
	 * Send the current pan/zoom state to the controller
	 */
	@Override
	protected final void applyZoomTransform()
	{
		// Sends nothing when panning is not allowed or no bitmap is loaded.
		if(!isPannable() || bitmap == null)
			return;
		
		int displayWidth = container.getWidth();
		int displayHeight = container.getHeight();
		float density = activity.getResources().getDisplayMetrics().density;
		
		double[] points = new double[5];
		
		// Bitmap size in dp, used as the image-space extent.
		double fontX = bitmap.getWidth() / density;
		double fontY = bitmap.getHeight() / density;
		
		// These steps find the image point at the container centre. For example, a 800 px bitmap
		// at density 2 is 400 dp; with scale 1, translateX 0 and a display width of 400, x is 200,
		// newX is 0, and the result is 200.
		double x = translateX + bitmap.getWidth() / density / 2.0f * scale; 
		double y = translateY + bitmap.getHeight() / density / 2.0f * scale;
		
		double newX = x - displayWidth / 2;
		double newY = y - displayHeight / 2;
		
		newX = fontX / 2.0 - newX / scale;
		newY = fontY / 2.0 - newY / scale;
		
		points[0] = newX;
		points[1] = newY;
		// The visible extent of the container in image units at the current scale.
		points[2] = displayWidth / scale;
		points[3] = displayHeight / scale;
		points[4] = scale;
		
		// Fit code 7 is sent when scale is exactly 1.0, 2 when scale equals fitScale, and 0
		// otherwise; 1.0 is checked first.
		int fit = 0;

		if(scale == 1.0)
		{
			fit = 7;
		}
		else if(scale == fitScale)
		{
			fit = 2;
		}

		// When the source has an IMAGE layer, the values are rescaled from the local bitmap to the
		// layer's size; otherwise the local values are sent unchanged.
		ImageLayer layer = control.getSource().getLayer("IMAGE");

		if(layer != null)
		{
			// result is the same array as points, so result[2] to result[4] still hold the local
			// values until points[2] to points[4] are overwritten at the end.
			double result[] = points;
			double mediaWidth = result[2];
			double mediaHeight = result[3];
			double mediaScale = result[4];

			double mobileWidth =  bitmap.getWidth();
			double mobileHeight = bitmap.getHeight();
			float mobileDensity = activity.getResources().getDisplayMetrics().density;
			// Converts local dp to layer units. For example, density 2 with a layer width of 1600
			// and a bitmap of 3200 px gives 2 × 0.5 = 1.0.
			double scaleRatio = mobileDensity * ((double)layer.getWidth() / mobileWidth);

			mediaWidth *= scaleRatio;
			mediaHeight *= scaleRatio;
			mediaScale /= scaleRatio; 

			points[0] = points[0] * result[2] / mobileWidth;
			points[1] = points[1] * result[3] / mobileHeight;

			// mediaScale has already been divided by scaleRatio, so this step multiplies the
			// centre point by scaleRatio.
			points[0] = points[0] * result[4] / mediaScale;
			points[1] = points[1] * result[4] / mediaScale;

			points[0] = points[0] * mobileDensity;
			points[1] = points[1] * mobileDensity;

			points[0] = points[0] * layer.getWidth() / mediaWidth;
			points[1] = points[1] * layer.getHeight() / mediaHeight;

			// The send call takes x, y, scale, width, height and fit, which is not the array
			// order.
			points[2] = mediaWidth;
			points[3] = mediaHeight;
			points[4] = mediaScale;
		}

		((MediaPanState) control).sendPanState(points[0], points[1],points[4], points[2], points[3], fit);
	}
	
	@Override
	protected final void loadImage()
	{
		if(loading)
			return;

		// When the control is not ready, it shows the control's label, if there is one, in place
		// of the image.
		if(!control.isReady())
		{
			if(control.getLabel() != null)
			{
				imageView.setVisibility(View.GONE);

				setLabel(control.getLabel());
			}
		}
		else
		{
			if(contentContainer.getChildAt(0) != imageLayout)
			{
				contentContainer.removeAllViews();
				contentContainer.addView(imageLayout);
			}

			markupView.setVisibility(View.VISIBLE);

			try
			{
				// The new bitmap is a blank white canvas of 1600×1200 dp in pixels. At density 2
				// that is 3200×2400 ARGB_8888, about 30.7 million bytes.
				if(bitmap == null)
				{
					System.gc();

					float density = activity.getResources().getDisplayMetrics().density;
					int w = (int)(1600.0f * density);
					int h = (int)(density * 1200.0f);

					// One row of opaque white pixels is built once and copied into each bitmap
					// row.
					int[] colors = new int[w];   
					for(int i = 0; i < colors.length; i++)   
					{
						colors[i] = 0xFFFFFFFF;   
					}

					bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
					for(int i = 0; i < h; i++)
					{
						bitmap.setPixels(colors, 0, w, 0, i, w, 1);
					}
				}
			}
			catch(OutOfMemoryError e)
			{
				// On allocation failure it hides both the image and the markup views and keeps the
				// too-large warning in disconnectedMessage, which ImageLoadRunnable later shows.
				e.printStackTrace();
				Logger.error("FIA createEncodedImage:" + e);
				System.gc();

				imageView.setVisibility(View.GONE);
				markupView.setVisibility(View.GONE);

				disconnectedMessage = activity.getString(R.string.WARNING_IMAGE_TOO_LARGE);
				setLabel(disconnectedMessage);

				return;
			}

			if(bitmap == null)
			{
				setLabel(activity.getString(R.string.TEXT_FAILED_TO_LOAD_IMAGE));
			}
			else
			{
				disconnectedMessage = null;

				// A scale of -1 makes fitImage compute a fresh scale.
				scale = -1;
				fitImage(false);
			}
		}
	}

	/**
	 * When loadingController is true, the remote pan state is skipped and the else branch below
	 * always runs.
	 */
	public final void fitImage(boolean loadingController)
	{
		if(bitmap == null || bitmap.isRecycled())
			return;

		if(imageView.getVisibility() == View.GONE)
			imageView.setVisibility(View.VISIBLE);

		// A non-zero pan height is taken to mean a remote pan state exists.
		boolean hasPanState = ((MediaPanState)control).getPanHeight() != 0;

		int displayWidth = container.getWidth();
		int displayHeight = container.getHeight();
		float density = activity.getResources().getDisplayMetrics().density;

		if(!loadingController && !loading && hasPanState)
		{
			double zoom = ((MediaPanState)control).getPanZoom();
			double panHeight = ((MediaPanState)control).getPanHeight() * zoom;
			double panWidth = ((MediaPanState)control).getPanWidth() * zoom;
			double panX = ((MediaPanState)control).getPanX();
			double panY = ((MediaPanState)control).getPanY();
			int oldFitMode = fitMode;
			fitMode = ((MediaPanState)control).getFitTo();

			// Scales the remote visible region to fit the container on both axes. For example, a
			// 1000×800 display with a 500×400 pan region at zoom 1 gives min(2, 2) = 2.
			double newScale = Math.min(zoom * ((double) displayHeight / panHeight), zoom * ((double) displayWidth / panWidth));
			newScale *= computeFitRatio((float) panWidth, (float) panHeight, imageView.getWidth(), imageView.getHeight());

			// Fit code 2 fits the whole bitmap and records fitScale, 6 fits the bitmap's width,
			// and 7 uses scale 1.0; any other code keeps the pan-based scale.
			if(fitMode == 2)
			{
				newScale = Math.min((double) displayHeight / (double) bitmap.getHeight(), (double) displayWidth / (double) bitmap.getWidth());
				fitScale = newScale * density; 
			}
			else if(fitMode == 6)
			{
				newScale = (double) displayWidth / (double) bitmap.getWidth();
			}
			else if(fitMode == 7)
			{
				newScale = 1.0;
			}
			
			// The result is floored so the scale including density is never below 0.1.
			if(newScale * density < 0.1)
			{
				newScale = 0.1 / density;
			}

			// Places the remote pan point at the container centre, then adds the centring margin.
			offsetX = (((bitmap.getWidth() / density) - (2 * panX)) * (newScale / 2.0));
			offsetY = (((bitmap.getHeight() / density) - (2 * panY)) * (newScale / 2.0));

			offsetX += ((displayWidth - (bitmap.getWidth() / density) * newScale) / 2.0);
			offsetY += ((displayHeight - (bitmap.getHeight() / density) * newScale) / 2.0);

			// The computed scale is adopted only when scale is -1; otherwise the current scale is
			// kept and only the translation follows the remote state.
			if(this.scale == -1)
			{
				scale = newScale * density;
				if(scale < 0.2)
					scale = 0.2;
			}			

			int scrollToX = loading ? 0 : new Double(offsetX).intValue();
			int scrollToY = loading ? 0 : new Double(offsetY).intValue();

			int newWidth = (int)((bitmap.getWidth() / density) * scale);
			int newHeight = (int)((bitmap.getHeight() / density) * scale);

			// The drawable is created only when the view has none, which is the case after
			// onPauseView clears it.
			if(imageView.getDrawable() == null)
			{
				BitmapDrawable drawable = new BitmapDrawable(bitmap);
				drawable.setFilterBitmap(true);
				imageView.setImageDrawable(drawable);
			}

			// Shifting right by one halves the difference; a negative difference rounds toward
			// minus infinity.
			int centerX = (displayWidth - newWidth) >> 1;
			int centerY = (displayHeight - newHeight) >> 1;

			// center horizontally if the fit mode changed
			if(oldFitMode != fitMode && displayWidth > newWidth && offsetX > 0 && Math.abs(offsetX) < centerX)
			{
				scrollToX = centerX;
			}

			// center vertically if the fit mode changed
			if(oldFitMode != fitMode && displayHeight > newHeight && offsetY > 0 && Math.abs(offsetY) < centerY)
			{
				scrollToY = centerY;
			}

			translateX = scrollToX;
			translateY = scrollToY;

			// Forces a redraw with the new translation and no added movement.
			panImage(true, 0, 0);
		}
		else
		{
			// Fit-to-screen example: a 1080×1920 display with a 3200×2400 bitmap at density 2
			// gives min(0.8, 0.3375) × 2 = 0.675.
			if(scale == -1)
			{
				// zoom to fit image in screen
				double scale1 = (double) displayWidth / (double) bitmap.getWidth();
				baseScale = Math.min((double) displayHeight / (double) bitmap.getHeight(), scale1);
				baseScale = baseScale * density;
				fitScale = baseScale;
				scale = baseScale;
			}
			else if(!loadingController)
				scale = scale / 1.25;
			zoomImage(scale, true, null);	
		}

		Attendee2 localAttendee = meeting.getLocalAttendee();
		// With no remote pan state and a local attendee who can control, this device publishes its
		// own view state.
		if(!hasPanState && localAttendee != null && localAttendee.canControl())
		{
			if(((MediaPanState)control).getSource().getType().equals("IPHONE_IMAGE"))
			{
				double mediaWidth = ((MediaPanState)control).getMediaWidth();
				widthRatio = bitmap.getWidth() / mediaWidth;
			}
			applyZoomTransform();
		}
	}

	/**
	 * Receive passed X and Y coordinates and move (pan) image
	 * 
	 * Returns true if the image position was changed.
	 */
	private boolean panImage(boolean force, int xCord, int yCord)
	{
		boolean imageUpdated = false;

		if(bitmap == null || bitmap.isRecycled())
			return imageUpdated;

		if(imageView != null)
		{
			// Moves of 3 px or less on an axis are ignored; force still redraws.
			if(xCord > 3.0 || xCord < -3.0)
			{
				translateX += xCord;
				imageUpdated = true;
			}

			if(yCord > 3.0 || yCord < -3.0)
			{
				translateY += yCord;
				imageUpdated = true;
			}

			if(imageUpdated || force)
			{
				final Matrix matrix = new Matrix();  
				float scale = new Double(this.scale).floatValue();
				// Scaling comes before translation, so translateX and translateY are in screen
				// pixels.
				matrix.postScale(scale, scale);
				matrix.postTranslate(translateX, translateY);

				// The matrix is applied through a runnable posted to the main looper, so the view
				// update runs on that thread.
				Handler h = new Handler(activity.getMainLooper());
				h.post(new ImageMatrixUpdater(this, matrix));
			}

			// The markup overlay is shown and refreshed even when the image did not move.
			markupView.setVisibility(View.VISIBLE);
			markupView.refresh();
			markupView.postInvalidate();
		}

		return imageUpdated;
	}

	protected final void zoomImage(double newScale, boolean loading, PointF pinchCenter)
	{
		if(bitmap == null || bitmap.isRecycled())
			return;

		float density = activity.getResources().getDisplayMetrics().density;

		// Displayed size before the zoom, needed to keep the centre or the pinch point fixed.
		int oldWidth = (int) ((bitmap.getWidth() / density) * scale);
		int oldHeight = (int) ((bitmap.getHeight() / density) * scale);
		contentLength = activity.orientation == Configuration.ORIENTATION_PORTRAIT ? oldWidth : oldHeight;

		// A newScale of -1 steps the zoom in by 1.25.
		if(newScale != -1)
			scale = newScale;
		else
			scale = scale * 1.25;

		int displayWidth = container.getWidth();
		int displayHeight = container.getHeight();

		// don't make the image bigger than 8x
		if(scale < 0.2)
			scale = 0.2;
		else if(scale > 8)
		{
			scale = 8;
		}

		int newWidth = (int) ((bitmap.getWidth() / density) * scale);
		int newHeight = (int) ((bitmap.getHeight() / density) * scale);

		if(imageView.getDrawable() == null)
		{
			BitmapDrawable drawable = new BitmapDrawable(bitmap);
			drawable.setFilterBitmap(true);
			imageView.setImageDrawable(drawable);
		}

		// This parameter hides the loading field; when true, the image is centred in the
		// container.
		if(loading)
		{
			// center image
			translateX = (displayWidth - newWidth) >> 1;
			translateY = (displayHeight - newHeight) >> 1;
		}
		else
		{
			// Keeps the image centre fixed, e.g. width 400 to 500 shifts translateX left by 50.
			float zoomX = translateX - ((newWidth - oldWidth) >> 1);
			float zoomY = translateY - ((newHeight - oldHeight) >> 1);

			// zoom around pinch point
			if(pinchCenter != null)
			{
				// The ratio of new to old width is applied around the pinch point.
				float scale1 = (float) newWidth / oldWidth;

				// Simplifies to p - (p - translateX) * ratio, keeping the point under the fingers
				// fixed. Example: p=300, translateX=100, ratio 1.25 gives 50.
				translateX = zoomX - ((pinchCenter.x - translateX) * scale1 + zoomX - pinchCenter.x);
				translateY = zoomY - ((pinchCenter.y - translateY) * scale1 + zoomY - pinchCenter.y);
			}
		}

		// A move of (-1, -1) is under the threshold, so only force causes the redraw at the new
		// translation.
		panImage(true, -1, -1);
	}
	
	@Override
	protected final void onInitialized()
	{
		super.onInitialized();
		
		// Markup table entry 0 is assigned by reference, so markup edits here change the same
		// Vector the source holds.
		markups = (Vector) control.getSource().getMarkupTable().get(new Integer(0));
	}
	
	@Override
	protected final void start()
	{
		super.start();
		// The refit is posted so it runs on the main looper after start completes.
		Handler h = new Handler(activity.getMainLooper());
		h.post(new ImageRedrawRunnable(this));
	}
	
	@Override
	protected final void onPause()
	{
		super.onPause();
		Handler h = new Handler(activity.getMainLooper());
		h.post(new ImageRedrawLaterRunnable(this));
	}
	
	@Override
	protected final void onRefreshed()
	{
		refreshView();
	}
	
	@Override
	protected final void clearViews()
	{
		super.clearViews();

		// Unregisters the receiver that the constructor registered.
		activity.getBroadcastManager().unregisterReceiver(attendeeReceiver);
	}
	
	@Override
	protected final int getImageWidthDp()
	{
		// Returns 0 without a bitmap; for example, 3200 px at density 2 gives 1600.
		int width = 0;
		if(bitmap != null)
		{
			final float density = activity.getResources().getDisplayMetrics().density;
			width = (int) (bitmap.getWidth() / density);
		}
		
		return width;
	}
}
