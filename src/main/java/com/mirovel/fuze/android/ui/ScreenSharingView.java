/*
 * Shows a remote screen share in the home activity's media container: frames are drawn into an
 * image view with pan, pinch zoom and double-tap zoom, and a cursor image is placed over them.
 * Frames, cursor positions, busy state and clipboard text arrive through ViewCallbacks, which are
 * registered with the status service's settings on construction and resume and removed on pause.
 * View work is posted to a main-looper handler as small tasks that call back into zoomTo,
 * fitImage, setBitmap and setScroll, which share baseScale, minScale and the pan offsets.
 */
package com.mirovel.fuze.android.ui;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mirovel.fuze.android.FuzeMobile;
import com.mirovel.fuze.android.R;
import com.mirovel.fuze.android.camera.CameraProvider;
import com.mirovel.fuze.android.control.MeetingView;
import com.mirovel.fuze.android.logging.Logger;
import com.mirovel.fuze.android.meeting.Meeting;
import com.mirovel.fuze.android.vnc.model.ViewCallbacks;

public final class ScreenSharingView extends MediaHomeView implements ViewCallbacks
{
    /**
     * Frame being displayed; while it is null, zoom, pan and double tap do nothing.
     */
    Bitmap currentBitmap;
    ImageView cursorView;
    ImageView imageView;
    /**
     * Copy of sourceBitmap at baseScale, recycled before it is replaced only when it is not
     * sourceBitmap itself.
     */
    Bitmap scaledBitmap;
    Bitmap sourceBitmap;
    private Handler handler;
    private int fitSize;
    /**
     * Last cursor position in frame pixels; it stays -1 until setScroll gets a real position.
     */
    private int cursorX = -1;
    private int cursorY = -1;
    /**
     * Marks a two-finger scroll so that the same event does not also pan; it is cleared at the end
     * of every onScroll.
     */
    private boolean pinchActive;

    public ScreenSharingView(final ViewGroup container, final FuzeHomeActivity activity, final Meeting meeting, final String controlId)
    {
        super(container, activity, meeting, controlId);
        // Only with a status service present are the offsets reset, the handler created and the
        // callbacks registered. Methods that post to handler depend on that.
        if (FuzeMobile.getInstance().getStatusService() != null)
        {
            offsetX = -1;
            offsetY = -1;
            handler = new Handler(Looper.getMainLooper());
            gestureDetector.setOnDoubleTapListener(new DoubleTapZoomListener(this));
            setupView();
            if (FuzeMobile.getInstance().getStatusService().getSettings() != null)
            {
                FuzeMobile.getInstance().getStatusService().getSettings().setViewCallbacks(this);
            }
        }
    }

    /**
     * Inflates a fresh screen-sharing layout, puts it in place of the container's children and
     * rebinds imageView and cursorView; the cursor stays hidden until a source frame exists.
     * ShowBitmapTask calls this again when it finds the container empty.
     */
    final void setupView()
    {
        final View view = activity.getLayoutInflater().inflate(R.layout.screen_sharing_content_view, null);
        if (mediaContainer != null)
        {
            mediaContainer.removeAllViews();
            mediaContainer.addView(view);
            imageView = (ImageView)view.findViewById(R.id.fuzeScreenSharingImageView);
            // cursor view
            cursorView = (ImageView)view.findViewById(R.id.fuzeSSCursor);

            // initializing a view
            if (sourceBitmap == null)
            {
                Logger.debug("SS - init");
                cursorView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected final void onResume()
    {
        super.onResume();
        final MeetingView meetingView = FuzeMobile.getInstance().getStatusService();
        if (meetingView != null)
        {
            setupView();
            // Resetting both scales to -1 makes the next frame refit to the possibly resized
            // container.
            baseScale = -1;
            minScale = -1;
            if (meetingView.getSettings() != null)
            {
                meetingView.getSettings().setViewCallbacks(this);
            }
        }
    }

    /**
     * Detaches the callbacks so no new frames arrive, drops the views and frees the scaled copy.
     * The final notifyAll releases any thread blocked in drawBitmap or setClipboardText.
     */
    @Override
    protected final void onPause()
    {
        super.onPause();
        final MeetingView meetingView = FuzeMobile.getInstance().getStatusService();
        if (meetingView != null)
        {
            if (meetingView.getSettings() != null)
            {
                meetingView.getSettings().setViewCallbacks((ViewCallbacks)null);
            }
            if (mediaContainer != null)
            {
                mediaContainer.removeAllViews();
            }
            if (scaledBitmap != null && scaledBitmap != sourceBitmap)
            {
                scaledBitmap.recycle();
                scaledBitmap = null;
                System.gc();
            }
            synchronized (this)
            {
                this.notifyAll();
            }
        }
    }

    @Override
    protected final void clearViews()
    {
        super.clearViews();
        onPause();
    }

    /**
     * Sizes are frame pixels divided by display density times baseScale; e.g. 1600 px at density 2
     * and scale 0.5 gives 400. Unless setMinScale is set, scale replaces baseScale, and -1
     * multiplies it by 1.25; the result is clamped to 0.2..8.0. resize centres the image.
     * Otherwise, unless both fitInView and setMinScale are set, the offsets shift by half the size
     * change. The method ends by redrawing, rescaling the cursor bitmap and placing the cursor.
     */
    final void zoomTo(final boolean fitInView, final double scale, final boolean resize, final boolean setMinScale, final PointF fixedPoint)
    {
        if (currentBitmap != null && !currentBitmap.isRecycled())
        {
            final float phoneDensity = activity.getResources().getDisplayMetrics().density;
            final int oldWidth = (int)((currentBitmap.getWidth() / phoneDensity) * baseScale);
            final int oldHeight = (int)((currentBitmap.getHeight() / phoneDensity) * baseScale);
            fitSize = activity.orientation == 1 ? oldWidth : oldHeight;
            if (!setMinScale)
            {
                if (scale != -1)
                {
                    baseScale = scale;
                }
                else
                {
                    baseScale *= 1.25;
                }
            }
            if (baseScale < 0.2)
            {
                baseScale = 0.2;
            }
            else if (baseScale > 8.0)
            {
                baseScale = 8.0;
            }
            final int newWidth = (int)((currentBitmap.getWidth() / phoneDensity) * baseScale);
            final int newHeight = (int)((currentBitmap.getHeight() / phoneDensity) * baseScale);
            if (imageView.getDrawable() == null)
            {
                final BitmapDrawable image = new BitmapDrawable(currentBitmap);
                image.setFilterBitmap(true);
                imageView.setImageDrawable(image);
            }

            final int screenWidth = container.getWidth();
            final int screenHeight = container.getHeight();
            if (resize)
            {
                // Example: container width 1080 and image width 400 give offsetX (680 >> 1) = 340.
                offsetX = (screenWidth - newWidth) >> 1;
                offsetY = (screenHeight - newHeight) >> 1;
            }
            else if (!fitInView || !setMinScale)
            {
                final float winX = offsetX - ((newWidth - oldWidth) >> 1);
                final float winY = offsetY - ((newHeight - oldHeight) >> 1);
                if (fixedPoint != null)
                {
                    final float aspect = (float)newWidth / oldWidth;
                    // Keeps fixedPoint over the same image point. E.g. offsetX 100, width going
                    // from 400 to 800 and fixed x 300 give winX -100 and aspect 2, so offsetX
                    // becomes -100, and x 300 is still halfway across the image.
                    offsetX = winX - (((aspect * (fixedPoint.x - offsetX) + winX) - fixedPoint.x));
                    offsetY = winY - (((aspect * (fixedPoint.y - offsetY) + winY) - fixedPoint.y));
                }
            }
            // Deltas of -1 are under panBy's threshold, so this call only redraws with the new
            // scale and offsets.
            panBy(true, -1, -1);
            setBitmap(sourceBitmap);
            setScroll(-1, -1);
        }
    }

    @Override
    protected final void reset()
    {
        // do nothing
    }

    @Override
    protected final void onLayout()
    {
        // do nothing
    }

    /**
     * With no scale set, computes the fit as the smaller container/frame ratio times density,
     * because zoomTo divides by density. E.g. container 1080x1920, frame 1600x1200, density 2:
     * min(1.6, 0.675) × 2 = 1.35, and the drawn width is exactly 1080. Otherwise keepCurrentScale
     * false zooms out by 1.25. It then clamps and centres through zoomTo, holding the same monitor
     * that drawBitmap waits on.
     */
    synchronized void fitImage(final boolean keepCurrentScale)
    {
        if (currentBitmap != null && !currentBitmap.isRecycled())
        {
            System.gc();
            final int screenWidth = container.getWidth();
            final int screenHeight = container.getHeight();
            if (baseScale == -1)
            {
                minScale = Math.min((double)screenHeight / currentBitmap.getHeight(), (double)screenWidth / currentBitmap.getWidth());
                final float phoneDensity = activity.getResources().getDisplayMetrics().density;
                minScale *= phoneDensity;
                baseScale = minScale;
            }
            else if (!keepCurrentScale)
            {
                baseScale /= 1.25;
            }
            if (baseScale < 0.2)
            {
                baseScale = 0.2;
            }
            else if (baseScale > 8.0)
            {
                baseScale = 8.0;
            }
            zoomTo(false, baseScale, true, false, null);
        }
    }

    /**
     * Moves the offsets by the deltas, ignoring any component of magnitude 3 or less. It rebuilds
     * the scale-then-translate matrix when moved or forced and repositions the cursor either way.
     */
    private boolean panBy(final boolean forceRedraw, final int diffX, final int diffY)
    {
        boolean changed = false;
        if (currentBitmap != null && !currentBitmap.isRecycled() && imageView != null)
        {
            if (diffX > 3 || diffX < -3)
            {
                offsetX += diffX;
                changed = true;
            }
            if (diffY > 3 || diffY < -3)
            {
                offsetY += diffY;
                changed = true;
            }
            if (changed || forceRedraw)
            {
                final Matrix matrix = new Matrix();
                final float scale = new Double(baseScale).floatValue();
                matrix.postScale(scale, scale);
                matrix.postTranslate(offsetX, offsetY);
                imageView.setImageMatrix(matrix);
                imageView.invalidate();
            }

            setScroll(-1, -1);
        }
        return changed;
    }

    @Override
    public final void onBell()
    {
        // While a pinch is in progress (lastTapDistance not -1), the refit is skipped;
        // onTouchEvent replays it when the finger lifts.
        if (lastTapDistance == -1)
        {
            handler.post(new FitOnOpenTask(this));
        }
    }

    @Override
    protected final void onTouchEvent(final MotionEvent event)
    {
        // Lifting a finger ends the pinch by resetting lastTapDistance, then applies the deferred
        // refit.
        if (lastTapDistance != -1 && event.getAction() == MotionEvent.ACTION_UP)
        {
            lastTapDistance = -1;
            onBell();
        }
        super.onTouchEvent(event);
    }

    @Override
    public final void onLongPress(final MotionEvent e)
    {
        // do nothing
    }

    /**
     * scaledBitmap is produced later on the main thread, so it lags behind sourceBitmap until
     * ScaleBitmapTask runs.
     */
    @Override
    public final void setBitmap(final Bitmap bitmap)
    {
        sourceBitmap = bitmap;
        handler.post(new ScaleBitmapTask(this, bitmap));
    }

    /**
     * Cursor padding is image padding plus pan offset plus cursor position times
     * baseScale/density; e.g. offsetX 340, cursorX 200, scale 1.35, density 2 gives 340 + 135. A
     * left of -1 keeps the previous position.
     */
    @Override
    public final void setScroll(final int left, final int top)
    {
        if (sourceBitmap != null && cursorView != null && imageView != null)
        {
            // The XOR is true when scale 1 still has a scaled copy, or another scale has none, so
            // the cursor bitmap is rebuilt to match baseScale.
            if ((baseScale == 1) ^ (scaledBitmap == null))
            {
                setBitmap(sourceBitmap);
            }
            if (left != -1)
            {
                cursorX = left;
                cursorY = top;
            }
            final float phoneDensity = activity.getResources().getDisplayMetrics().density;
            final float scale = (float)(baseScale / phoneDensity);
            int paddingLeft = (int)(imageView.getPaddingLeft() + offsetX);
            int paddingTop = (int)(imageView.getPaddingTop() + offsetY);
            paddingLeft += (int)(cursorX * scale);
            paddingTop += (int)(cursorY * scale);
            handler.post(new CursorPaddingTask(this, paddingLeft, paddingTop));
        }
    }

    @Override
    public final void setBusy(final boolean busy)
    {
        Logger.debug("SS - setCursorVisible: " + busy);
        handler.post(new CursorVisibilityTask(this, busy));
    }

    /**
     * A caller off the UI thread blocks until ClearViewsForText or onPause notifies, if the
     * container still had children, so the frame references are dropped only after their views are
     * gone.
     */
    @Override
    public final void setClipboardText(final String text)
    {
        activity.runOnUiThread(new ClearViewsForText(this));

        if (Looper.getMainLooper().getThread() != Thread.currentThread())
        {
            synchronized (this)
            {
                try
                {
                    if (mediaContainer.getChildCount() != 0)
                    {
                        this.wait();
                    }
                }
                catch (final InterruptedException e)
                {
                    e.printStackTrace();
                }
            }
        }
        // ShowTextTask is then posted at the front of the queue, ahead of already queued frame
        // tasks.
        currentBitmap = null;
        sourceBitmap = null;
        if (scaledBitmap != null)
        {
            scaledBitmap.recycle();
            scaledBitmap = null;
            System.gc();
        }
        handler.postAtFrontOfQueue(new ShowTextTask(this, text));
    }

    @Override
    protected final void onHide()
    {
        super.onHide();
        new Handler(activity.getMainLooper()).post(new OnShowTask(this));
    }

    @Override
    protected final void onShow()
    {
        super.onShow();
        new Handler(activity.getMainLooper()).post(new OnHideTask(this));
    }

    /**
     * With two fingers, the first event records the pinch distance; later events scale baseScale
     * by the distance ratio around the fingers' midpoint, e.g. 1 × 300/200 = 1.5. With one finger,
     * it pans by the negated distances, because the gesture detector reports previous minus
     * current position.
     */
    @Override
    public final boolean onScroll(final MotionEvent e1, final MotionEvent e2, final float distanceX, final float distanceY)
    {
        if (currentBitmap != null)
        {
            if (CameraProvider.getInstance().isMultiTouch(e2))
            {
                pinchActive = true;
                final double d = CameraProvider.getInstance().getPinchDistance(e2);
                if (lastTapDistance == -1)
                {
                    lastTapDistance = d;
                }
                else
                {
                    final double scale = baseScale * (d / lastTapDistance);
                    zoomTo(false, scale, false, false, midpoint(e2));
                    lastTapDistance = d;
                }
            }
            if (!pinchActive)
            {
                panBy(false, -(int)distanceX, -(int)distanceY);
            }
            pinchActive = false;
        }
        return true;
    }

    @Override
    public final boolean canDraw()
    {
        return false;
    }

    /**
     * A null frame clears the display: a non-UI caller waits until ClearViewsForBitmap has emptied
     * the container, then the current frame is forgotten. Any other frame goes to ShowBitmapTask.
     * The nested lock is reentrant, and wait releases it fully so that the UI thread can notify.
     */
    @Override
    public final void drawBitmap(final Bitmap bitmap)
    {
        synchronized (this)
        {
            if (bitmap == null)
            {
                activity.runOnUiThread(new ClearViewsForBitmap(this));

                if (Looper.getMainLooper().getThread() != Thread.currentThread())
                {
                    synchronized (this)
                    {
                        try
                        {
                            if (mediaContainer.getChildCount() != 0)
                            {
                                this.wait();
                            }
                        }
                        catch (final InterruptedException e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
                currentBitmap = null;
            }
            else
            {
                handler.post(new ShowBitmapTask(this, bitmap));
            }
        }
    }
}
