/*
 * Displays an image decoded from the control's media path inside a markup overlay, with pinch, pan
 * and double-tap zoom, and sends the visible region to the control as a viewport. refreshView
 * decodes the bitmap and hands off to displayImage, which either fits the image locally or follows
 * the control's remote pan, zoom and fit values. zoomTo and panBy update the shared scale,
 * translateX and translateY; panBy then posts the resulting Matrix to the main looper through
 * SetMatrixRunnable. applyTransform turns the current view into a viewport for
 * IsoSharedObject.sendViewport. The helper listeners and runnables keep a reference to this viewer
 * and read or write its package-private fields directly.
 */
package com.mirovel.fuze.android.ui;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import com.mirovel.fuze.android.camera.CameraProvider;
import com.mirovel.fuze.android.control.meeting.IsoSharedObject;
import com.mirovel.fuze.android.logging.Logger;
import com.mirovel.fuze.android.markup.Attendee2;
import com.mirovel.fuze.android.markup.ImageLayer;
import com.mirovel.fuze.android.markup.Meeting;

import java.util.Vector;

public final class ImageViewer extends MarkupOverlay 
{
	ImageView userControlButton;
	ImageView imageView;

	/**
	 * Decoded image. It is null until refreshView loads it, and onPauseView recycles it and sets
	 * it back to null; most layout methods return early while it is null or recycled.
	 */
	Bitmap 						bitmap;

	private BroadcastReceiver 	attendeesReceiver;	
	/**
	 * Set when a pinch is handled, so the following single-finger scroll pass does not pan; that
	 * pass clears it again.
	 */
	private boolean 			touchConsumed;
	/**
	 * While true, refreshView does nothing, displayImage takes the local fit path, and the posted
	 * redraw runnables skip displayImage. UserControlClickListener clears it.
	 */
	boolean 					loading;
	/**
	 * Offsets computed by displayImage from the remote pan point plus the centring margin in the
	 * container.
	 */
	private double 				offsetX;
	private double 				offsetY;
	/**
	 * Scale that counts as fitted: applyTransform reports viewType 2 when scale equals it exactly.
	 * It stays -1 until displayImage first computes it.
	 */
	private double 				fitScale = -1;
	/**
	 * Last value read from getFitTo. displayImage compares it with the new value to decide on
	 * re-centring, and the redraw runnables reset it to -1.
	 */
	int 						rotation = -1;
	
	/**
	 * Displayed width in portrait, or height otherwise, captured before each zoomTo changes the
	 * scale.
	 */
	int lastDimension;

	public ImageViewer(ViewGroup parent, FuzeHomeActivity activity, Meeting meeting, String layer)
	{
		super(parent, activity, meeting, layer);
		
		// All view setup is skipped unless a playback controller exists, which leaves imageView
		// null; onResumeView and panBy check for that.
		if (FuzeMobile.getInstance().getPlaybackController() != null)
		{
			imageLayout = (ViewGroup)this.activity.getLayoutInflater().inflate(R.layout.image_view, null);

			gestureDetector.setOnDoubleTapListener(new DoubleTapListener(this));
			
			int visibility = -1;
			
			if (this.userControlButton != null)
			{
				visibility = this.userControlButton.getVisibility();
			}

			userControlButton = (ImageView)imageLayout.findViewById(R.id.fuzeImageUserControlButton);
			userControlButton.setOnClickListener(new UserControlClickListener(this));

			if (visibility != -1)
			{
				this.userControlButton.setVisibility(visibility);

				if (visibility == View.VISIBLE)
				{
					this.userControlButton.bringToFront();
				}
			}

			imageView = (ImageView)imageLayout.findViewById(R.id.imageViewImageViewer);			
			imageView.setOnTouchListener(new ImageTouchListener(this));

			android.os.Handler handler = new android.os.Handler(this.activity.getMainLooper());
			// Fitting is posted to the main looper, so it runs after construction finishes rather
			// than inside it.
			handler.post(new FitImageRunnable(this));

			attendeesReceiver = new AttendeesReceiver(this);
			// This registration is undone in onHideView.
			this.activity.getBroadcastManager().registerReceiver(attendeesReceiver, new IntentFilter("Fuze_WEB_ATTENDEES"));
			markupView.setPage(this);
		}
	}	
	
	@Override
	protected final void onShow() 
	{
		super.onShow();
		
		// The image layout replaces the container contents only once the control is ready; before
		// that, refreshView shows the control's label instead.
		if (control != null && 
			control.isReady())
		{
			contentContainer.removeAllViews();
			contentContainer.addView(imageLayout);
		}
	}

	@Override
	protected final void onPauseView() 
	{
		super.onPauseView();

		if (imageView != null)
		{
			// The drawable is detached before the bitmap is recycled, so the view is not left
			// holding a recycled bitmap.
			imageView.setImageBitmap(null);
			imageView.setImageDrawable(null);
		}

		loading = false;
		
		if (userControlButton != null)
		{
			userControlButton.setVisibility(View.GONE);
		}

		if (bitmap != null)
		{
			// After this, the next refreshView decodes the file again.
			bitmap.recycle();
			bitmap = null;
		}
	}
	
	@Override
	public final void onResumeView() 
	{
		super.onResumeView();

		if (FuzeMobile.getInstance().getPlaybackController() != null && imageView != null)
		{
			refreshDisplay();
		}
	}

	@Override
	public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
	{
		if (this.bitmap == null)
		{
			return true;
		}

		scrolling = true;

		// A multi-finger gesture with zoom allowed is handled as a pinch. The ratio of successive
		// pinch distances drives zoomTo around the pinch centre; for example, distances of 100 and
		// then 120 at scale 1.0 call zoomTo(1.2).
		if (CameraProvider.getInstance().isMultiTouch(e2) && isZoomAllowed()) 
		{
			touchConsumed = true;

			// A pinch cancels a mode 1 annotation in progress by removing it from markups.
			if (mode == 1 && currentMarkup != null)
			{
				markups.remove(currentMarkup);
				currentMarkup = null;
				markupView.refresh();
			}
			
			double distance = CameraProvider.getInstance().getPinchDistance(e2);
			
			// A lastDistance of -1 marks the first pinch sample, which only records the distance.
			if (lastDistance == -1)
			{
				lastDistance = distance;
			}
			else 
			{
				zoomTo(scale * (distance / lastDistance), false, getPinchCenter(e2));
				lastDistance = distance;
			}
			
			if (e1 != null)
			{
				e1.setLocation(-1, -1);
			}
		}
		// a start event moved to (-1, -1) belongs to a pinch and is ignored
		else if (e1 == null || e1.getX() != -1 || e1.getY() != -1) 
		{
			if (mode != 0 && 
					bitmap != null &&
					e1 != null &&
					e2 != null) 
			{
				if (mode == 3) 
				{
					if (dragging && currentMarkup != null && 
						!"Note".equals(currentMarkup.getType()) && 
						!"Text".equals(currentMarkup.getType())) 
					{
						// The width passed to moveAnnotation is the media width when it is known;
						// otherwise it is bitmap width / widthRatio, for example 2000 / 2.0 =
						// 1000.
						int imageWidth = (int)(control.getMediaWidth() != 0 ? control.getMediaWidth() : bitmap.getWidth() / widthRatio);
						moveAnnotation(currentMarkup.getStartX(), currentMarkup.getStartY(), (int)e2.getX(), (int)e2.getY(), currentMarkup.getData().getColor(), 16, imageWidth, -1);
					}
					// drawing a pen stroke...
					else if (selectedMarkups != null && selectedMarkups.size() > 0) 
					{
						drawPendingStroke(e2);
					}
					// normal scrolling behavior...
					else if (!touchConsumed && isZoomAllowed())
					{
						panBy(false, -(int)distanceX, -(int)distanceY);
					}
				}
				else if (mode == 2) 
				{
					// The stroke ends are mapped from screen to image coordinates, while the
					// highlight keeps the raw screen coordinates.
					int x1 = (int)toImageX(e1.getX());
					int x2 = (int)toImageX(e2.getX());
					int y1 = (int)toImageY(e1.getY());
					int y2 = (int)toImageY(e2.getY());
					markupView.getHighlight().set((int)e1.getX(), (int)e1.getY(), (int)e2.getX(), (int)e2.getY());
					drawStroke(x1, y1, x2, y2);
				}
				else if (mode == 1) 
				{
					int imageWidth = (int)(control.getMediaWidth() != 0 ? control.getMediaWidth() : bitmap.getWidth() / widthRatio);
					
					moveAnnotation(
							(int)e1.getX(), 
							(int)e1.getY(), 
							(int)e2.getX(), 
							(int)e2.getY(), 
							AnnotationPanel.currentColor, 16, imageWidth, -1);
				}
			}
			// normal scrolling behavior...
			else if (!touchConsumed && mode == 0 && isZoomAllowed())
			{
				panBy(false, -(int)distanceX, -(int)distanceY);
			}

			touchConsumed = false;
		}

		return true;
	}	
	
	@Override
	protected final void applyTransform()
	{
		// Nothing is sent while zoom is disallowed, while no bitmap is loaded, or while the
		// meeting controller is shown.
		if (!isZoomAllowed() ||
				bitmap == null || 
				activity.meetingController.isShown())
		{
			return;
		}
		
		int containerWidth = container.getWidth();
		int containerHeight = container.getHeight();

		float density  = activity.getResources().getDisplayMetrics().density;

		double imageWidth = bitmap.getWidth() / density;
		double imageHeight = bitmap.getHeight() / density;
		double imageCenterX = translateX + bitmap.getWidth() / density / 2.0F * scale;
		double imageCenterY = translateY + bitmap.getHeight() / density / 2.0F * scale;
		double left = imageCenterX - (containerWidth / 2);
		double top = imageCenterY - (containerHeight / 2);
	
		// centerX and centerY are the image dp coordinates under the container centre, since
		// (containerWidth/2 - translateX)/scale simplifies to this; width and height are the
		// visible extent in image dp. Example: a 400 dp image at scale 2 with translateX -200 in a
		// 400-wide container gives centerX 200 and width 200.
		double centerX = imageWidth / 2 - (left / scale);
		double centerY = imageHeight / 2 - (top / scale);
		double width = containerWidth / scale;
		double height = containerHeight / scale;
	
		int viewType = 0;
		if (scale == 1.0) 
		{        	
			viewType = 7;
		} 
		else if (scale == fitScale) 
		{
			viewType = 2;
		}
		
		ImageLayer image = control.getSource().getLayer("IMAGE");

		double[] viewport = new double[] {centerX, centerY, width, height, scale};

		if (image != null)
		{
			// convert the viewport from bitmap pixels to source image pixels
			float density1  = activity.getResources().getDisplayMetrics().density;

			// imageRatio is source-image pixels per bitmap dp. For example, a 1000 px source
			// decoded to 500 px at density 2 gives 1000 / 500 * 2 = 4.
			double imageRatio = ((double) image.getWidth()) / bitmap.getWidth() * density1; 

			double viewportWidth = viewport[2] * imageRatio;
			double viewportHeight = viewport[3] * imageRatio;
			double viewportScale = viewport[4] / imageRatio;
			// The width and scale factors cancel, so this reduces to viewport[0] * imageRatio. The
			// Y line likewise reduces to viewport[1] * density * imageHeight / bitmapHeight.
			double viewportX = viewport[0] * viewport[2] / bitmap.getWidth() * viewport[4] / viewportScale * density1 * image.getWidth() / viewportWidth;
			double viewportY = viewport[1] * viewport[3] / bitmap.getHeight() * viewport[4] / viewportScale * density1 * image.getHeight() / viewportHeight;

			viewport[0] = viewportX;
			viewport[1] = viewportY;
			viewport[2] = viewportWidth;
			viewport[3] = viewportHeight;
			viewport[4] = viewportScale;
		}
		 
		((IsoSharedObject)control).sendViewport(
				viewport[0],
				viewport[1],
				viewport[4],
				viewport[2], 
				viewport[3],
				viewType);  
	}
	
	@Override
	protected final void refreshView()
	{
		String path;
		
		// The whole method is skipped while loading is set; UserControlClickListener clears that
		// flag before calling it.
		if (loading) 
		{
			return;
		}
		
		// Until the control is ready, the image is hidden and the control's label is shown if it
		// has one.
		if (!control.isReady()) 
		{
			if (control.getLabel() != null) 
			{
				imageView.setVisibility(View.GONE);
				showMessage(control.getLabel());
			}
			
			return;
		}

		// The image layout is reattached only if other content replaced it.
		if (contentContainer.getChildAt(0) != imageLayout)
		{
			contentContainer.removeAllViews();
			contentContainer.addView(imageLayout);
		}		
		
		path = control.getMediaId();
		markupView.setVisibility(View.VISIBLE);
		
		if (path != null) 
		{
			try 
			{
				// An existing bitmap is reused; decoding happens again after onPauseView recycles
				// it and sets it to null.
				if (bitmap == null)
				{
					bitmap = BitmapFactory.decodeFile(path);
				}
			}
			catch (OutOfMemoryError error) 
			{
				error.printStackTrace();
				Logger.error("FIA createEncodedImage:" + error);
				System.gc();
				
				imageView.setVisibility(View.GONE);
				markupView.setVisibility(View.GONE);
				disconnectedMessage = activity.getString(R.string.WARNING_IMAGE_TOO_LARGE);
				showMessage(disconnectedMessage);
				
				return;
			}
			
			// decodeFile returns null for a file it cannot decode. In that case the failure text
			// is shown and disconnectedMessage is left unchanged.
			if (bitmap == null)
			{
				showMessage(activity.getString(R.string.TEXT_FAILED_TO_LOAD_IMAGE));
				return;
			}
			
			disconnectedMessage = null;				
			// A scale of -1 tells displayImage to derive a fresh scale, whichever path it takes.
			scale = -1;

			displayImage(false, false);
		}
	}	
	
	/**
	 * Lays out the bitmap in one of two ways. The local path runs when reset or loading is set or
	 * the control reports no pan height, and zooms the image about the container centre. Otherwise
	 * the control's pan, zoom and fit values set the scale and translation. Returns early when the
	 * bitmap is missing or recycled.
	 */
	public final void displayImage(boolean reset, boolean center) 
	{		
		if (bitmap == null || bitmap.isRecycled()) 
		{
			return;
		}
		
		if (imageView.getVisibility() == View.GONE)
		{
			imageView.setVisibility(View.VISIBLE);
		}
		
		// A non-zero remote pan height means there is remote view state to follow.
		boolean isFit = ((IsoSharedObject)control).getPanHeight() != 0;
		int left = 0;
		int top = 0;
		
		int viewWidth = container.getWidth();
		float density  = activity.getResources().getDisplayMetrics().density;		
		int viewHeight = container.getHeight();

		if (reset || loading || !isFit) 
		{
			if (scale == -1)
			{
				// First fit: the largest scale at which the whole bitmap is shown. Example:
				// container 400x600, bitmap 1000x1000, density 2 gives min(0.6, 0.4) * 2 = 0.8,
				// and zoomTo then sizes the image to 1000 / 2 * 0.8 = 400, the container width.
				baseScale = Math.min((double)viewHeight / (double)bitmap.getHeight(), (double)viewWidth / (double)bitmap.getWidth());
				baseScale *= density;
				
				fitScale = baseScale;
				scale = baseScale;
			}
			else if (!reset && !center) 
			{
				// When the view is neither reset nor centred and a scale already exists, the scale
				// shrinks by 1.25, and zoomTo below receives that value.
				scale /= 1.25;
			}

			zoomTo(scale, true, null);
		}
		else 
		{
			double panZoom = ((IsoSharedObject)control).getPanZoom();
			double panHeight = ((IsoSharedObject)control).getPanHeight();
			double panWidth = ((IsoSharedObject)control).getPanWidth();
			double panX = ((IsoSharedObject)control).getPanX();
			double panY = ((IsoSharedObject)control).getPanY();
			double scaleHeight = panHeight * panZoom;
			double scaleWidth = panWidth * panZoom;
			int oldRotation = rotation;

			// The fit mode from the control; values 2, 6 and 7 override the computed scale factor
			// below.
			rotation = ((IsoSharedObject)control).getFitTo();
			
			double scaleFactor = 0.0;
			
			// For this source type, the remote viewport is given in source-image pixels and is
			// converted to bitmap terms; bottomInset is subtracted from the image height first.
			if (((IsoSharedObject)control).getSource().getType().equals("IPHONE_IMAGE"))
			{
			    double[] viewport = new double[] {panX, panY, panWidth, panHeight, panZoom};
			    ImageLayer image = control.getSource().getLayer("IMAGE");

			    if (image == null)
			    {
			    	return;
			    }
			    
			    double imageWidth = image.getWidth();
			    double imageRatio = bitmap.getWidth() / imageWidth;
			    double actualImageHeight = bitmap.getHeight() / imageRatio - (bottomInset * density);
			    
			    // onScroll reuses this ratio of bitmap width to source width to size annotations.
			    widthRatio = imageRatio;

			    // convert the viewport from source image pixels to bitmap pixels
			    float density1 = activity.getResources().getDisplayMetrics().density;
			    double heightRatio = actualImageHeight / bitmap.getHeight() / density1;

			    viewport[2] = panWidth / heightRatio;
			    viewport[3] = panHeight / heightRatio;
			    viewport[4] = heightRatio * panZoom;
			    viewport[0] = panX * panWidth / imageWidth * panZoom / viewport[4] * bitmap.getWidth() / viewport[2];
			    viewport[1] = panHeight * panY / actualImageHeight * panZoom / viewport[4] * bitmap.getHeight() / viewport[3];
			    panX = viewport[0];
			    panY = viewport[1];
				
				scaleFactor = viewport[4];
			}
			else
			{
				// For other sources, the zoomed pan rectangle is fitted into the container.
				scaleFactor = Math.min((viewHeight / scaleHeight) * panZoom, ((double)viewWidth / scaleWidth) * panZoom);
			}
			
			scaleFactor *= computeFitScale((float)scaleWidth, (float)scaleHeight, imageView.getWidth(), imageView.getHeight());

			// Fit mode 2 fits the whole bitmap and records that as fitScale, mode 6 fits the
			// width, and mode 7 uses a factor of 1.
			if (rotation == 2)
			{
				double widthRatio = (double)viewWidth / (double)bitmap.getWidth();
				double heightRatio = (double)viewHeight / (double)bitmap.getHeight();

				scaleFactor = Math.min(heightRatio, widthRatio);
				fitScale = scaleFactor * density;
			}

			if (rotation == 6)
			{
				scaleFactor = (double)viewWidth / (double)bitmap.getWidth();
			}
			
			if (rotation == 7)
			{
				scaleFactor = 1;
			}

			// This clamp keeps scaleFactor * density from dropping below 0.1.
			if (scaleFactor * density < 0.1)
			{
				scaleFactor = 0.1 / density;
			}

			// These offsets place the remote pan point at the container centre. Example: a 400 px
			// bitmap at density 1 with panX 100, scaleFactor 1 and a 400-wide view gives (400 -
			// 200) * 0.5 + 0 = 100, so image point 100 lands at screen x 200.
			offsetX = ((bitmap.getWidth() / density) - (panX * 2.0)) * (scaleFactor / 2) ;
			offsetY = ((bitmap.getHeight() / density) - (panY * 2.0)) * (scaleFactor / 2);
			offsetX += ((double)viewWidth - (bitmap.getWidth() / density * scaleFactor)) / 2;
			offsetY += ((double)viewHeight - (bitmap.getHeight() / density * scaleFactor)) / 2;

			// The scale is derived from the remote state only when none is set, with a floor of
			// 0.2.
			if (scale == -1)
			{
				double newScale = scaleFactor * density;
				scale = newScale < 0.2 ? 0.2 : newScale;
			}

			left = loading ? 0 : new Double(offsetX).intValue();
			top = loading ? 0 : new Double(offsetY).intValue();

			int width = (int)(bitmap.getWidth() / density * scale);
			int height = (int)(bitmap.getHeight() / density * scale);
			
			if (imageView.getDrawable() == null)
			{
				BitmapDrawable drawable = new BitmapDrawable(bitmap);
				drawable.setFilterBitmap(true);			
				imageView.setImageDrawable(drawable);				
			}
			
			int centeredLeft = ((viewWidth - width) >> 1);
			int centeredTop = ((viewHeight - height) >> 1);
			
			// After a fit-mode change, an image narrower than the container with a small positive
			// offset is snapped to the exact centre; the next check does the same vertically.
			if (oldRotation != rotation && viewWidth > width && offsetX > 0 && Math.abs(offsetX) < centeredLeft)
			{
				left = centeredLeft;
			}

			if (oldRotation != rotation && viewHeight > height && offsetY > 0 && Math.abs(offsetY) < centeredTop)
			{
				top = centeredTop;
			}
			
			translateX = left;
			translateY = top;
			
			// Forces a redraw with the new translation; zero deltas leave the translation
			// unchanged.
			panBy(true, 0, 0);
		}

		Attendee2 you = meeting.getAttendee();
		
		// A presenter who is not following remote pan state refreshes widthRatio for this source
		// type and sends the viewport through applyTransform.
		if (!isFit && you != null && you.isPresenter()) 
		{
			if (((IsoSharedObject)control).getSource().getType().equals("IPHONE_IMAGE"))
			{
				ImageLayer image = control.getSource().getLayer("IMAGE");

			    if (image == null)
			    {
			    	return;
			    }
			    
			    double imageWidth = image.getWidth();
				
				widthRatio = bitmap.getWidth() / imageWidth;
			}
			
			applyTransform();
		}
	}
	
	/**
	 * Shifts the translation by the given deltas, ignoring any delta of 5 or less in either axis.
	 * When something changed or forceDraw is set, it posts a scale-then-translate Matrix. Past the
	 * early returns it refreshes the markup view, and it returns whether the translation moved.
	 */
	private boolean panBy(boolean forceDraw, int left, int top) 
	{
		if (bitmap == null || 
				bitmap.isRecycled())
		{
			return false;
		}

		if (imageView == null)
		{
			return false;
		}

		boolean changed = false;
		
		// Example: a delta of 5 is dropped and a delta of 6 is applied.
		if (left > 5* 1.0 || left < -5 * 1.0) 
		{
			translateX += (float)left;
			changed = true;
		}
		
		if (top > 5 * 1.0 || top < -5 * 1.0) 
		{
			translateY += (float)top;
			changed = true;
		}
		
		if (changed || forceDraw) 
		{
			Matrix matrix = new Matrix();
			
			float scaleValue = new Double(scale).floatValue();
			
			matrix.postScale(scaleValue, scaleValue);
			matrix.postTranslate(translateX, translateY);
			
			// The matrix is posted rather than set directly, so the image matrix is applied on the
			// main looper's thread.
			Handler handler = new Handler(this.activity.getMainLooper());
			handler.post(new SetMatrixRunnable(this, matrix));
		}
		
		markupView.setVisibility(View.VISIBLE);
		markupView.refresh();
		markupView.postInvalidate();
		
		return changed;
	}
	
	/**
	 * Sets scale, or multiplies it by 1.25 when scaleValue is -1, and clamps it to the range 0.2
	 * to 8.0. It then positions the image centred in the container, or with the touched location
	 * held fixed, or grown evenly about its current centre.
	 */
	protected final void zoomTo(double scaleValue, boolean center, PointF location) 
	{
		if (bitmap == null || 
			bitmap.isRecycled())
		{
			return;
		}

		float density = activity.getResources().getDisplayMetrics().density;
		
		int previousWidth = (int)(bitmap.getWidth() / density * scale);
		int previousHeight = (int)(bitmap.getHeight() / density  * scale);
		// Records the pre-zoom size along the axis chosen by the orientation.
		lastDimension = activity.orientation == Configuration.ORIENTATION_PORTRAIT ? previousWidth : previousHeight;

		if (scaleValue != -1)
		{
			scale = scaleValue;
		}
		else
		{
			scale *= 1.25;
		}

		int viewWidth = container.getWidth();
		int viewHeight = container.getHeight();

		if (scale < 0.2) 
		{
			scale = 0.2;
		}
		else if (scale > 8.0)
		{
			scale = 8.0;
		}

		int newWidth = (int)(bitmap.getWidth() / density * scale);
		int newHeight = (int)(bitmap.getHeight() / density * scale);

		if (imageView.getDrawable() == null)
		{
			BitmapDrawable drawable = new BitmapDrawable(bitmap);
			drawable.setFilterBitmap(true);			
			imageView.setImageDrawable(drawable);										
		}
		
		if (center) 
		{
			translateX = ((viewWidth - newWidth) >> 1);
			translateY = ((viewHeight - newHeight) >> 1);
		}
		else 
		{
			float originX, offsetX;
			float originY, offsetY;

			// Subtracting half the size change keeps the image centre where it was.
			offsetX = translateX - ((newWidth - previousWidth) >> 1);
			offsetY = translateY - ((newHeight - previousHeight) >> 1);
			
			if (location != null) 
			{
				// keep the touched point in place while zooming
				float scaleChange = (float)newWidth / (float)previousWidth;
				// Example: previous width 100, new width 200, translateX 0 and a touch at x 50
				// give offsetX -50 and originX 0, so translateX becomes -50 and the point now 100
				// px into the image stays under x 50.
				originX = (location.x - translateX) * scaleChange + offsetX - location.x;
				originY = (location.y - translateY) * scaleChange + offsetY - location.y;

				translateX = offsetX - originX;
				translateY = offsetY - originY;
			}
			else
			{
				translateX = offsetX;
				translateY = offsetY;
			}
		}
		
		// Deltas of -1 fall under panBy's threshold, so this call only forces the matrix redraw.
		panBy(true, -1, -1);
	}
	
	@Override
	protected final void start() 
	{
		super.start();
		
		Handler handler = new Handler(this.activity.getMainLooper());
		// Once the base class has started, a centred redisplay is posted to the main looper.
		handler.post(new RedrawRunnable(this));
	}

	@Override
	protected final void onPause() 
	{
		super.onPause();
		
		Handler handler = new Handler(this.activity.getMainLooper());
		// Posts the same centred refit that start posts.
		handler.post(new RefitRunnable(this));
	}
	
	@Override
	protected final void clearViews() 
	{
		super.clearViews();
	}

	@Override
	protected final void onHideView() 
	{
		super.onHideView();

		// This undoes the registration made in the constructor.
		activity.getBroadcastManager().unregisterReceiver(attendeesReceiver);
	}
	
	/**
	 * Bitmap width in dp, or 0 when no bitmap is loaded.
	 */
	@Override
	protected final int getImageWidthDp()
	{
		if (bitmap != null)
		{
			float density  = activity.getResources().getDisplayMetrics().density;

			return (int)(bitmap.getWidth() / density);
		}
		
		return 0;
	}

	@Override
	protected final void initOverlays()
	{
		super.initOverlays();
		// The markups come from entry 0 of the source's markup table.
		markups = (Vector)control.getSource().getMarkupTable().get(new Integer(0));
	}
}
