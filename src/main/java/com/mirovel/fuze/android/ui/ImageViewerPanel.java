/*
 * Shows a session's shared image in an ImageView whose Matrix is built from baseScale and
 * offsetX/offsetY, lets the user pan and pinch-zoom it, and keeps it in step with the session's
 * pan state. reset decodes the bitmap from the session file once, sets baseScale to -1 and calls
 * fitToScreen, which either maps the remote pan, zoom and fitTo values onto a local scale and
 * offsets or fits the bitmap to the container; both paths end in moveImage, which posts the matrix
 * to the main looper. onScroll pans and pinches, and onTouchEnd turns the local view back into pan
 * attributes sent to the session. A local scroll sets panning, which makes reset skip its work
 * until onPause clears it and recycles the bitmap.
 */
package com.mirovel.fuze.android.ui;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mirovel.fuze.android.FuzeMobile;
import com.mirovel.fuze.android.R;
import com.mirovel.fuze.android.camera.CameraProvider;
import com.mirovel.fuze.android.control.sharedobject.ImageSharedObject;
import com.mirovel.fuze.android.logging.Logger;
import com.mirovel.fuze.android.meeting.MediaItem;
import com.mirovel.fuze.android.meeting.Meeting;
import com.mirovel.fuze.android.meeting.Participant;

import java.util.Vector;

public final class ImageViewerPanel extends MediaHomeView {
	
	/**
	 * Last fitTo value read from the session, -1 when none; fitToScreen compares it with the
	 * previous value to decide whether to recentre the image.
	 */
	int fitMode = -1;
	/**
	 * Scale, already multiplied by density, that fits the whole bitmap into the container;
	 * onTouchEnd sends fitTo 2 while baseScale still equals it.
	 */
	private double lastFitScale = -1.0;
	ImageView userControlButton;
	ImageView imageView;
	private BroadcastReceiver attendeesReceiver;
	Bitmap bitmap;
	int fitSize;
	/**
	 * True after a multi-touch scroll, so the first single-finger scroll that follows does not
	 * pan; that event clears it again.
	 */
	private boolean pinching;
	/**
	 * Set by a local scroll when the user cannot control the laser; while true, reset does
	 * nothing, fitToScreen takes its local branch and moveImage shows the user control button.
	 * onPause clears it.
	 */
	boolean panning;
	/**
	 * Offsets derived from the remote pan in fitToScreen, kept apart from offsetX and offsetY
	 * until the recentring check has used them.
	 */
	private double offsetX2;
	private double offsetY2;
	
	/**
	 * reposition true selects the local fit branch and keeps baseScale, so the image is recentred
	 * at its current scale, or freshly fitted if baseScale is -1.
	 */
	static void refit(final ImageViewerPanel panel) {
		panel.fitToScreen(true, false);
	}
	
	// Shows the pending error if there is one, otherwise lays the bitmap out again.
	static void restoreImage(final ImageViewerPanel panel) {
		// A stored error, set only when decoding ran out of memory, takes precedence over the
		// bitmap; with neither, nothing happens.
		if (panel.errorMessage != null) {
			panel.showError(panel.errorMessage);
			panel.imageView.setVisibility(8);
		} else if (panel.bitmap != null) {
			// Follows the remote pan when there is one; otherwise the local branch divides
			// baseScale by 1.25 unless it is -1.
			panel.fitToScreen(false, false);
		}
	}
	
	static int resetFitMode(final ImageViewerPanel panel) {
		panel.fitMode = -1;
		return -1;
	}
	
	public ImageViewerPanel(final ViewGroup home, final FuzeHomeActivity activity, final Meeting meeting, final String sessionId) {
		super(home, activity, meeting, sessionId);
		
		// Without the status service nothing is inflated, so contentView and imageView stay null;
		// onResume checks imageView before updating progress.
		if (FuzeMobile.getInstance().getStatusService() != null) {
			this.contentView = (ViewGroup) this.activity.getLayoutInflater().inflate(R.layout.image_view, null);
			this.gestureDetector.setOnDoubleTapListener(new DoubleTapHandler(this));
			int visibility = -1;
			
			if (this.userControlButton != null) {
				visibility = this.userControlButton.getVisibility();
			}
			
			// The user control button is looked up in the panel's container, not in the inflated
			// image layout.
			this.userControlButton = (ImageView) this.container.findViewById(R.id.fuzeImageUserControlButton);
			this.userControlButton.setOnClickListener(new PanelHideClickListener(this));
			
			if (visibility != -1) {
				this.userControlButton.setVisibility(visibility);
				
				if (visibility == 0) {
					this.userControlButton.bringToFront();
				}
			}
			
			this.imageView = (ImageView) this.contentView.findViewById(R.id.imageViewImageViewer);
			this.imageView.setOnTouchListener(new TouchForwarder(this));
			// The refresh is posted to the main looper, so it runs later on the main thread rather
			// than inside this constructor.
			final Handler handler = new Handler(this.activity.getMainLooper());
			handler.post(new DeferredRefreshTask(this));
			this.attendeesReceiver = new PanelHideReceiver(this);
			// Registered on the activity itself, not on a broadcast manager; clearViews
			// unregisters it the same way.
			this.activity.registerReceiver(this.attendeesReceiver, new IntentFilter("Fuze_WEB_ATTENDEES"));
			this.markupView.setHost(this);
		}
	}
	
	@Override
	protected final void showProgress() {
		super.showProgress();
		
		// Once the session is ready the progress view is replaced by the image layout; reset does
		// the same swap when the layout is not already the first child.
		if (this.mediaSession != null && this.mediaSession.isReady()) {
			this.mediaContainer.removeAllViews();
			this.mediaContainer.addView(this.contentView);
		}
	}
	
	@Override
	protected final void onPause() {
		super.onPause();
		
		// The view is detached from the bitmap before it is recycled, since drawing a recycled
		// Bitmap throws; bitmap is then nulled so the next reset decodes the file again.
		if (this.imageView != null) {
			this.imageView.setImageBitmap(null);
			this.imageView.setImageDrawable(null);
		}
		
		this.panning = false;
		
		if (this.userControlButton != null) {
			this.userControlButton.setVisibility(8);
		}
		
		if (this.bitmap != null) {
			this.bitmap.recycle();
			this.bitmap = null;
		}
	}
	
	@Override
	public final void onResume() {
		super.onResume();
		
		if (FuzeMobile.getInstance().getStatusService() != null && this.imageView != null) {
			this.updateProgress();
		}
	}
	
	@Override
	public final boolean onScroll(final MotionEvent aMotionEvent, final MotionEvent bMotionEvent, final float distanceX, final float distanceY) {
		// Ignored until a bitmap is loaded; the method always returns true, consuming the scroll.
		if (this.bitmap != null) {
			if (!this.canControlLaser()) {
				this.panning = true;
			}
			
			// The first multi-touch event only records the finger distance while lastTapDistance
			// is -1; later ones scale baseScale by the distance ratio, so baseScale 1.0 with the
			// distance going from 200 to 250 zooms to 1.25 around the pinch centre.
			if (CameraProvider.getInstance().isMultiTouch(bMotionEvent)) {
				this.pinching = true;
				final double distance = CameraProvider.getInstance().getPinchDistance(bMotionEvent);
				
				if (this.lastTapDistance == -1.0) {
					this.lastTapDistance = distance;
				} else {
					this.zoomTo(this.baseScale * (distance / this.lastTapDistance), false, this.getPinchCenter(bMotionEvent));
					this.lastTapDistance = distance;
				}
			} else {
				if (!this.pinching) {
					// GestureDetector distances are old position minus new, so they are negated to
					// move the image with the finger.
					this.moveImage(false, -(int) distanceX, -(int) distanceY);
				}
				
				this.pinching = false;
			}
		}
		
		return true;
	}
	
	@Override
	protected final void onTouchEnd() {
		// Sends the view only when this user can control the laser, a bitmap is loaded and the
		// left panel is not sliding.
		if (this.canControlLaser() && this.bitmap != null && !this.activity.leftPanel.isSliding()) {
			final int width = this.container.getWidth();
			final int height = this.container.getHeight();
			final float density = this.activity.getResources().getDisplayMetrics().density;
			final double imageWidth = this.bitmap.getWidth() / density;
			final double imageHeight = this.bitmap.getHeight() / density;
			// centerX is where the bitmap's middle sits on screen; its shift from the container
			// centre, divided by the scale, gives panX in bitmap units. With density 2, an
			// 800-pixel-wide bitmap, baseScale 1, offsetX 0 and a 400-wide container: centerX 200,
			// shiftX 0, panX 200 and panWidth 400.
			final double centerX = this.offsetX + this.bitmap.getWidth() / density / 2.0F * this.baseScale;
			final double centerY = this.offsetY + this.bitmap.getHeight() / density / 2.0F * this.baseScale;
			final double shiftX = centerX - width / 2;
			final double shiftY = centerY - height / 2;
			final double panX = imageWidth / 2.0D - shiftX / this.baseScale;
			final double panY = imageHeight / 2.0D - shiftY / this.baseScale;
			final double zoom = this.baseScale;
			final double panWidth = width / zoom;
			final double panHeight = height / zoom;
			final int fitTo;
			
			// fitTo 7 is chosen for a scale of exactly 1.0 and is checked first, 2 when baseScale
			// still equals the last fit scale, otherwise 0; fitToScreen reads 7 and 2 back as
			// scale 1.0 and whole-bitmap fit.
			if (this.baseScale == 1.0D) {
				fitTo = 7;
			} else if (this.baseScale == this.lastFitScale) {
				fitTo = 2;
			} else {
				fitTo = 0;
			}
			
			// attributes holds x, y, width, height, zoom, while sendPanAttributes below takes x,
			// y, zoom, width, height, fitTo.
			final double[] attributes = new double[]{panX, panY, panWidth, panHeight, zoom};
			final MediaItem item = this.mediaSession.getContent().getItem("IMAGE");
			
			if (item != null) {
				// Convert the local view attributes into the shared image's coordinates.
				final double sourceX = attributes[0];
				final double sourceY = attributes[1];
				final float itemDensity = this.activity.getResources().getDisplayMetrics().density;
				// ratio is item width over bitmap width, times density: a 1600-wide item, an
				// 800-wide bitmap and density 2 give 4, so width and height are multiplied by 4
				// and zoom divided by 4.
				final double ratio = (double) item.getWidth() / this.bitmap.getWidth() * itemDensity;
				final double scaledWidth = attributes[2] * ratio;
				final double scaledHeight = attributes[3] * ratio;
				final double scaledZoom = attributes[4] / ratio;
				final double scaledX = sourceX * attributes[2] / this.bitmap.getWidth() * attributes[4] / scaledZoom * itemDensity * item.getWidth() / scaledWidth;
				final double scaledY = sourceY * attributes[3] / this.bitmap.getHeight() * attributes[4] / scaledZoom * itemDensity * item.getHeight() / scaledHeight;
				attributes[0] = scaledX;
				attributes[1] = scaledY;
				attributes[2] = scaledWidth;
				attributes[3] = scaledHeight;
				attributes[4] = scaledZoom;
			}
			
			((ImageSharedObject) this.mediaSession).sendPanAttributes(attributes[0], attributes[1], attributes[4], attributes[2], attributes[3], fitTo);
		}
	}
	
	@Override
	protected final void reset() {
		if (!this.panning) {
			if (!this.mediaSession.isReady()) {
				// Not ready: a session error text hides the image and is shown; with none, nothing
				// is done.
				if (this.mediaSession.getErrorText() != null) {
					this.imageView.setVisibility(8);
					this.showError(this.mediaSession.getErrorText());
				}
			} else {
				if (this.mediaContainer.getChildAt(0) != this.contentView) {
					this.mediaContainer.removeAllViews();
					this.mediaContainer.addView(this.contentView);
				}
				
				final String filePath = this.mediaSession.getFilePath();
				this.markupView.setVisibility(0);
				
				if (filePath != null) {
					try {
						// The bitmap is decoded only when none is held, so repeated resets reuse
						// it until onPause recycles it.
						if (this.bitmap == null) {
							this.bitmap = BitmapFactory.decodeFile(filePath);
						}
					} catch (final OutOfMemoryError e) {
						e.printStackTrace();
						Logger.warn("FIA createEncodedImage:" + e);
						System.gc();
						this.imageView.setVisibility(8);
						this.markupView.setVisibility(8);
						this.errorMessage = this.activity.getString(R.string.WARNING_IMAGE_TOO_LARGE);
						this.showError(this.errorMessage);
						return;
					}
					
					if (this.bitmap == null) {
						this.showError(this.activity.getString(R.string.TEXT_FAILED_TO_LOAD_IMAGE));
					} else {
						this.errorMessage = null;
						// baseScale -1 makes fitToScreen compute a fresh scale, from the remote
						// pan or from the container fit.
						this.baseScale = -1.0D;
						this.fitToScreen(false, false);
					}
				}
			}
		}
	}
	
	public final void fitToScreen(final boolean reposition, final boolean fromZoom) {
		if (this.bitmap != null && !this.bitmap.isRecycled()) {
			if (this.imageView.getVisibility() == 8) {
				this.imageView.setVisibility(0);
			}
			
			// A non-zero pan height marks a remote pan; its values are followed only when not
			// repositioning and not panning locally.
			final boolean remotePan = ((ImageSharedObject) this.mediaSession).getPanHeight() != 0.0D;
			final int width = this.container.getWidth();
			final float density = this.activity.getResources().getDisplayMetrics().density;
			final int height = this.container.getHeight();
			
			if (!reposition && !this.panning && remotePan) {
				final double zoom = ((ImageSharedObject) this.mediaSession).getPanZoom();
				final double panHeight = ((ImageSharedObject) this.mediaSession).getPanHeight();
				final double panWidth = ((ImageSharedObject) this.mediaSession).getPanWidth();
				double panX = ((ImageSharedObject) this.mediaSession).getPanX();
				double panY = ((ImageSharedObject) this.mediaSession).getPanY();
				final double scaledHeight = panHeight * zoom;
				final double scaledWidth = panWidth * zoom;
				final int previousFitMode = this.fitMode;
				this.fitMode = ((ImageSharedObject) this.mediaSession).getFitTo();
				double scale;
				
				// For this content type the pan values are mapped through the shared item's width
				// and a visible height 88 density units shorter than the scaled item height;
				// without an item the method returns with the image unmoved.
				if (((ImageSharedObject) this.mediaSession).getContent().getType().equals("IPHONE_IMAGE")) {
					final double[] attributes = new double[]{panX, panY, panWidth, panHeight, zoom};
					final MediaItem item = this.mediaSession.getContent().getItem("IMAGE");
					
					if (item == null) {
						return;
					}
					
					final double itemWidth = item.getWidth();
					final double ratio = this.bitmap.getWidth() / itemWidth;
					final double itemHeight = this.bitmap.getHeight() / ratio;
					this.imageRatio = ratio;
					final double visibleHeight = itemHeight - 88.0F * density;
					final double sourceX = attributes[0];
					final double sourceY = attributes[1];
					final double sourceWidth = attributes[2];
					final double sourceHeight = attributes[3];
					final double sourceZoom = attributes[4];
					final float itemDensity = this.activity.getResources().getDisplayMetrics().density;
					final double heightRatio = visibleHeight / this.bitmap.getHeight() / itemDensity;
					attributes[2] = sourceWidth / heightRatio;
					attributes[3] = sourceHeight / heightRatio;
					attributes[4] = heightRatio * sourceZoom;
					attributes[0] = sourceX * sourceWidth / itemWidth * sourceZoom / attributes[4] * this.bitmap.getWidth() / attributes[2];
					attributes[1] = sourceHeight * sourceY / visibleHeight * sourceZoom / attributes[4] * this.bitmap.getHeight() / attributes[3];
					panX = attributes[0];
					panY = attributes[1];
					scale = attributes[4];
				} else {
					// zoom cancels out, leaving min(height / panHeight, width / panWidth): a
					// 400x600 container and a 200x200 pan give min(3, 2) = 2.
					scale = Math.min(zoom * (height / scaledHeight), width / scaledWidth * zoom);
				}
				
				// fitTo 2 replaces the pan-derived scale with the whole-bitmap fit and records it
				// as lastFitScale, 6 fits the width and 7 uses 1.0; any other value keeps the
				// pan-derived scale.
				if (this.fitMode == 2) {
					final double widthScale = (double) width / this.bitmap.getWidth();
					scale = Math.min((double) height / this.bitmap.getHeight(), widthScale);
					this.lastFitScale = density * scale;
				} else if (this.fitMode == 6) {
					scale = (double) width / this.bitmap.getWidth();
				} else if (this.fitMode == 7) {
					scale = 1.0D;
				}
				
				// density * scale is kept at least 0.2: with density 2 a scale of 0.05 becomes
				// 0.1.
				if (density * scale < 0.2D) {
					scale = 0.2D / density;
				}
				
				// The two steps sum to width / 2 - panX * scale, putting the pan point at the
				// container centre; width 400, panX 200 and scale 1 give an offset of 0.
				this.offsetX2 = (this.bitmap.getWidth() / density - panX * 2.0D) * (scale / 2.0D);
				this.offsetY2 = (this.bitmap.getHeight() / density - panY * 2.0D) * (scale / 2.0D);
				this.offsetX2 = (width - this.bitmap.getWidth() / density * scale) / 2.0D + this.offsetX2;
				this.offsetY2 = (height - this.bitmap.getHeight() / density * scale) / 2.0D + this.offsetY2;
				
				// baseScale is taken from the remote scale only when reset left it at -1;
				// otherwise the current scale is kept and only the offsets follow the remote pan.
				if (this.baseScale == -1.0D) {
					final double densityScale = scale * density;
					this.baseScale = densityScale < 0.2D ? 0.2D : densityScale;
				}
				
				final int newX;
				
				if (this.panning) {
					newX = 0;
				} else {
					newX = (new Double(this.offsetX2)).intValue();
				}
				
				final int newY;
				
				if (this.panning) {
					newY = 0;
				} else {
					newY = (new Double(this.offsetY2)).intValue();
				}
				
				final int imageWidth = (int) (this.bitmap.getWidth() / density * this.baseScale);
				final int imageHeight = (int) (this.bitmap.getHeight() / density * this.baseScale);
				
				if (this.imageView.getDrawable() == null) {
					final BitmapDrawable drawable = new BitmapDrawable(this.bitmap);
					drawable.setFilterBitmap(true);
					this.imageView.setImageDrawable(drawable);
				}
				
				// >> 1 halves the leftover space, so a 400 container and a 300 image give 50.
				final int centeredX = width - imageWidth >> 1;
				final int centeredY = height - imageHeight >> 1;
				
				// After a fitTo change, an image narrower than the container with a positive
				// offset below the centred one is snapped to the centre; the vertical check below
				// works the same way.
				if (previousFitMode != this.fitMode && width > imageWidth && this.offsetX2 > 0.0D && Math.abs(this.offsetX2) < centeredX) {
					this.offsetX = centeredX;
				} else {
					this.offsetX = newX;
				}
				
				if (previousFitMode != this.fitMode && height > imageHeight && this.offsetY2 > 0.0D && Math.abs(this.offsetY2) < centeredY) {
					this.offsetY = centeredY;
				} else {
					this.offsetY = newY;
				}
				
				this.moveImage(true, 0, 0);
			} else {
				// With baseScale -1 the bitmap is fitted whole: a 400x600 container, an 800x600
				// bitmap and density 2 give min(1, 0.5) * 2 = 1.0, also stored as minScale and
				// lastFitScale.
				if (this.baseScale == -1.0D) {
					final double widthScale = (double) width / this.bitmap.getWidth();
					this.minScale = Math.min((double) height / this.bitmap.getHeight(), widthScale);
					this.minScale = density * this.minScale;
					this.lastFitScale = this.minScale;
					this.baseScale = this.minScale;
				} else {
					// Otherwise, unless repositioning or zooming, the scale steps down by 1.25,
					// the inverse of zoomTo's default step.
					if (!(reposition || fromZoom)) {
						this.baseScale /= 1.25D;
					}
				}
				
				this.zoomTo(this.baseScale, true, null);
			}
			
			final Participant participant = this.mediaItem.getMyParticipant();
			
			// Only a presenter with no remote pan publishes its view; for the iPhone content type
			// imageRatio is set from the item first, and a missing item stops before sending.
			if (remotePan || participant == null || !participant.isPresenter()) {
				return;
			}
			
			if (((ImageSharedObject) this.mediaSession).getContent().getType().equals("IPHONE_IMAGE")) {
				final MediaItem item = this.mediaSession.getContent().getItem("IMAGE");
				if (item == null) {
					return;
				}
				final double itemWidth = item.getWidth();
				this.imageRatio = this.bitmap.getWidth() / itemWidth;
			}
			
			this.onTouchEnd();
		}
	}
	
	/**
	 * Adds x and y to the offsets only when they exceed 5 in size, so a 3-pixel scroll is dropped;
	 * with force the matrix is still rebuilt. Returns whether an offset changed.
	 */
	private boolean moveImage(final boolean force, final int x, final int y) {
		boolean moved = false;
		
		if (this.bitmap != null && !this.bitmap.isRecycled()) {
			if (this.panning) {
				this.userControlButton.setVisibility(0);
				this.userControlButton.bringToFront();
			}
			
			if (this.imageView != null) {
				if (x > 5.0D) {
					moved = true;
					this.offsetX += (float) x;
				} else if (x < -5.0D) {
					moved = true;
					this.offsetX += (float) x;
				}
				
				if (y > 5.0D) {
					moved = true;
					this.offsetY += (float) y;
				} else if (y < -5.0D) {
					moved = true;
					this.offsetY += (float) y;
				}
				
				if (moved || force) {
					final Matrix matrix = new Matrix();
					final float scale = (new Double(this.baseScale)).floatValue();
					// Scale is applied before translation, so offsetX and offsetY are the screen
					// position of the scaled image's top-left corner.
					matrix.postScale(scale, scale);
					matrix.postTranslate((float) this.offsetX, (float) this.offsetY);
					final Handler handler = new Handler(this.activity.getMainLooper());
					handler.post(new MatrixApplyTask(this, matrix));
				}
				
				this.markupView.setVisibility(0);
				this.markupView.refresh();
				this.markupView.postInvalidate();
			}
		}
		
		return moved;
	}
	
	/**
	 * fromZoom -1 multiplies baseScale by 1.25; any other value becomes the new scale. Either way
	 * the result is clamped to 0.2 through 8.0.
	 */
	protected final void zoomTo(final double fromZoom, final boolean zoomOverride, final PointF androidZoomCoords) {
		if (this.bitmap != null && !this.bitmap.isRecycled()) {
			final float density = this.activity.getResources().getDisplayMetrics().density;
			final int oldWidth = (int) (this.bitmap.getWidth() / density * this.baseScale);
			final int oldHeight = (int) (this.bitmap.getHeight() / density * this.baseScale);
			
			// fitSize records the pre-zoom width when the activity's orientation field is 1,
			// otherwise the pre-zoom height.
			if (this.activity.orientation == 1) {
				this.fitSize = oldWidth;
			} else {
				this.fitSize = oldHeight;
			}
			
			if (fromZoom != -1.0) {
				this.baseScale = fromZoom;
			} else {
				this.baseScale *= 1.25D;
			}
			
			final int width = this.container.getWidth();
			final int height = this.container.getHeight();
			
			if (this.baseScale < 0.2D) {
				this.baseScale = 0.2D;
			} else if (this.baseScale > 8.0D) {
				this.baseScale = 8.0D;
			}
			
			final int newWidth = (int) (this.bitmap.getWidth() / density * this.baseScale);
			final int newHeight = (int) (this.bitmap.getHeight() / density * this.baseScale);
			
			if (this.imageView.getDrawable() == null) {
				final BitmapDrawable drawable = new BitmapDrawable(this.bitmap);
				drawable.setFilterBitmap(true);
				this.imageView.setImageDrawable(drawable);
			}
			
			// zoomOverride centres the image; otherwise the offsets move by half the size change
			// so the old centre stays in place.
			if (zoomOverride) {
				this.offsetX = width - newWidth >> 1;
				this.offsetY = height - newHeight >> 1;
			} else {
				final float shiftedX = this.offsetX - (newWidth - oldWidth >> 1);
				final float shiftedY = this.offsetY - (newHeight - oldHeight >> 1);
				
				if (androidZoomCoords != null) {
					// Keep the pinch focus point at the same place on screen.
					final float factor = (float) newWidth / oldWidth;
					final float focusX = androidZoomCoords.x;
					final float focusY = androidZoomCoords.y;
					// This reduces to focusX - (focusX - offsetX) * factor: offset 0, focus 100
					// and factor 2 give -100.
					this.offsetX = shiftedX - ((focusX - this.offsetX) * factor + shiftedX - focusX);
					this.offsetY = shiftedY - (factor * (focusY - this.offsetY) + shiftedY - focusY);
				}
			}
			
			// -1 is inside moveImage's 5-pixel dead zone, so the offsets set above stay and force
			// only reapplies the matrix.
			this.moveImage(true, -1, -1);
		}
	}
	
	@Override
	protected final void onHide() {
		super.onHide();
		final Handler handler = new Handler(this.activity.getMainLooper());
		handler.post(new AutoHideTask(this));
	}
	
	@Override
	protected final void onShow() {
		super.onShow();
		final Handler handler = new Handler(this.activity.getMainLooper());
		handler.post(new AutoHideRetryTask(this));
	}
	
	@Override
	protected final void onLayout() {
		this.updateProgress();
	}
	
	@Override
	protected final void clearViews() {
		super.clearViews();
		
		// Nulled after unregistering so a second clearViews does not unregister it again.
		if (this.attendeesReceiver != null) {
			this.activity.unregisterReceiver(this.attendeesReceiver);
			this.attendeesReceiver = null;
		}
	}
	
	@Override
	protected final int getPaddingX() {
		// Bitmap width in density-independent units, 0 without a bitmap: 800 pixels at density 2
		// give 400.
		int padding = 0;
		
		if (this.bitmap != null) {
			final float density = this.activity.getResources().getDisplayMetrics().density;
			padding = (int) (this.bitmap.getWidth() / density);
		}
		
		return padding;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected final void onMarkupChanged() {
		super.onMarkupChanged();
		// Takes the markup list stored under page key 0 of the session content.
		this.markupList = (Vector) this.mediaSession.getContent().getPageMarkups().get(new Integer(0));
	}
}
