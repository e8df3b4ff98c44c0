/*
 * Shows one page of a shared document as a bitmap with a markup layer drawn over it. The page
 * image is placed by a matrix built from baseScale, offsetX and offsetY. The constructor posts
 * onBell, which inflates the layout and wires the buttons and touch listener. On each layout,
 * reset decodes the page file, collects that page's annotations, fits or reapplies the zoom and
 * updates the page controls. applyZoom and fitToWidth change the scale, and panBy writes the
 * matrix and refreshes the markup. Scroll gestures pan or pinch-zoom, double taps switch between
 * the fitted scale and 1.0, and onPause releases the bitmap.
 */
package com.mirovel.fuze.android.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirovel.fuze.android.FuzeMobile;
import com.mirovel.fuze.android.R;
import com.mirovel.fuze.android.camera.CameraProvider;
import com.mirovel.fuze.android.control.sharedobject.DocSharedObject;
import com.mirovel.fuze.android.logging.Logger;
import com.mirovel.fuze.android.meeting.Annotation;
import com.mirovel.fuze.android.meeting.Meeting;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Viewer implementation for document share.
 */
public final class DocumentViewer extends MediaHomeView {
    private ViewGroup pageSwitcher;
    ImageButton nextPageButton;
    ImageButton prevPageButton;
    private TextView pageNumberText;
    /**
     * Set while a two-finger scroll is under way; onScroll skips the first one-finger pan after a
     * pinch and clears this flag.
     */
    private boolean pinching;
    /**
     * Becomes true when a user who cannot control the laser scrolls or double-taps; while true,
     * panBy keeps the user control button shown and the deferred runnables leave the zoom alone.
     */
    boolean controlsShown;

    private int cachedPageIndex = -1;

    private ImageView pageImage;
    private Bitmap pageBitmap;
    /**
     * Pre-zoom width or height in dp, recorded by applyZoom according to activity.orientation.
     */
    private int pageSpan;

    /**
     * Looked up in the outer container rather than in contentView, so it survives re-inflation;
     * onBell restores its previous visibility.
     */
    ImageView userControlButton;

    /**
     * Annotations of the current page only, rebuilt by collectAnnotations and handed to the markup
     * layer through getMarkups.
     */
    private Vector pageAnnotations;

    /**
     * Constructor.
     * @param home ViewGroup
     * @param activity FuzeHomeActivity
     * @param meeting Meeting
     * @param contentId String
     */
    public DocumentViewer(ViewGroup home, FuzeHomeActivity activity, Meeting meeting, String contentId) {
        super(home, activity, meeting, contentId);
        // All setup happens only when a status service exists; without it no layout is inflated
        // and pageAnnotations stays null.
        if (FuzeMobile.getInstance().getStatusService() != null) {
            pageAnnotations = new Vector();
            gestureDetector.setOnDoubleTapListener(new DocumentDoubleTapListener(this));
            // Posting defers onBell until the constructor has returned and the main looper reaches
            // the message.
            new Handler(this.activity.getMainLooper()).post(new DocumentViewerInitRunnable(this));
        }
    }

    /**
     * Inflates the content layout into mediaContainer, then looks up and wires the page switcher,
     * navigation buttons and page image; if mediaContainer is null nothing is wired and pageImage
     * stays null, which reset checks.
     */
    final void onBell() {
        // -1 means no earlier button existed, so the new button keeps its layout visibility;
        // otherwise, for example VISIBLE, the old visibility is copied over.
        int controlBtnVisibility = -1;
        contentView = (ViewGroup)activity.getLayoutInflater().inflate(R.layout.document_view_content, null);
        if (mediaContainer != null) {
            mediaContainer.removeAllViews();
            mediaContainer.addView(contentView);
            pageSwitcher = (ViewGroup) contentView.findViewById(R.id.fuzeDocPageSwitcher);
            pageSwitcher.setVisibility(View.GONE);
            pageNumberText = (TextView) contentView.findViewById(R.id.fuzeDocPageNumber);
            if (userControlButton != null) {
                controlBtnVisibility = userControlButton.getVisibility();
            }

            userControlButton = (ImageView) container.findViewById(R.id.fuzeImageUserControlButton);
            userControlButton.setOnClickListener(new UserControlClickListener(this));
            if (controlBtnVisibility != -1) {
                userControlButton.setVisibility(controlBtnVisibility);
                if (controlBtnVisibility == View.VISIBLE) {
                    userControlButton.bringToFront();
                }
            }

            nextPageButton = (ImageButton) contentView.findViewById(R.id.fuzeDocNextPage);
            nextPageButton.setOnClickListener(new NextPageClickListener(this));
            // Both navigation buttons start disabled; updatePageControls enables them according to
            // the page position.
            nextPageButton.setEnabled(false);
            prevPageButton = (ImageButton) contentView.findViewById(R.id.fuzeDocPrevPage);
            prevPageButton.setOnClickListener(new PrevPageClickListener(this));
            prevPageButton.setEnabled(false);

            if (markupView != null) {
                markupView.setViewer(this);
            }
            pageImage = (ImageView) contentView.findViewById(R.id.fuzeDocumentImageView);
            pageImage.setOnTouchListener(new DocumentTouchListener(this));
        }
    }

    /**
     * Needs a decoded bitmap, since page height in dp comes from it. Markups are stored under the
     * key currentPage*1000 for DOCUMENT_PAPER types, so 0-based page 2 gives 2000, and under 0 for
     * other types.
     */
    private void collectAnnotations() {
        if (pageBitmap != null) {
            pageAnnotations.removeAllElements();
            Hashtable annotations = mediaSession.getContentInfo().getMarkupTable();
            boolean isPaper = ((DocSharedObject)mediaSession).getContentInfo().getType().contains("DOCUMENT_PAPER");
            Integer currentPageIndex = isPaper ? new Integer(((DocSharedObject) mediaSession).getCurrentPage() * 1000) : new Integer(0);

            float density = activity.getResources().getDisplayMetrics().density;
            int currentPageNumberIndex = ((DocSharedObject) mediaSession).getCurrentPage() + 1;
            // Page height in dp; for example a 1000-pixel-high bitmap at density 2 gives 500.
            int height = (int) (pageBitmap.getHeight() / (density));

            if (((DocSharedObject) mediaSession).getContentInfo().getType().contains("ISPRING_PAPER")) {
                if (currentPageNumberIndex > 1) {
                    // ISPRING_PAPER offset grows with the page number: page 3 with height 500
                    // gives 1000.
                    scrollOffset = Math.abs((currentPageNumberIndex - 1) * (height));
                } else {
                    scrollOffset = 0;
                }
            } else if (((DocSharedObject) mediaSession).getContentInfo().getType().contains("FLASH_PAPER") && !isPaper) {
                scrollOffset = (currentPageNumberIndex - 1) * height;
                // FLASH_PAPER that is not DOCUMENT_PAPER uses the same distance but negated: page
                // 3 gives -1000.
                scrollOffset = scrollOffset * -1;

                double viewWidth = getMediaInfo().getWidth();
                // getTopInset returns the bitmap width in dp here, so width is close to the
                // bitmap's pixel width.
                int viewPort = getTopInset();
                double width = viewPort * (activity.getResources().getDisplayMetrics().density);
                // Shrinks content only when the media is wider: viewWidth 2000 against width 1600
                // gives zoomFactor 0.8.
                if (viewWidth != 0 && width != 0 && viewWidth > width) {
                    zoomFactor = width / viewWidth;
                    contentScale = zoomFactor;
                }
            }

            if (annotations != null) {
                Vector pageMarkups = (Vector) annotations.get(currentPageIndex);
                if (pageMarkups != null) {
                    int size = pageMarkups.size();
                    for (int i = 0; i < size; i++) {
                        Annotation annotation = (Annotation) pageMarkups.elementAt(i);
                        int startY = annotation.getStartY();
                        int endY = annotation.getEndY();

                        // Paged types match by markup page number (1-based) or, for page number
                        // -1, by position equal to the table key.
                        if (((DocSharedObject) mediaSession).getContentInfo().getType().contains("FLASH_PAPER") || ((DocSharedObject) mediaSession).getContentInfo().getType().contains("ISPRING_PAPER") || isPaper) {
                            if (annotation.getMarkupBody().getPageNumber() == currentPageNumberIndex || (annotation.getMarkupBody().getPageNumber() == -1 && annotation.getPosition() == currentPageIndex.intValue())) {
                                pageAnnotations.addElement(annotation);
                            }
                        } else if ((startY > scrollOffset && endY < (scrollOffset + height)) || (startY < scrollOffset && endY > (scrollOffset + height))) {
                            pageAnnotations.addElement(annotation);
                        }
                    }
                }
            }
        }
    }

    @Override
    protected final Vector getMarkups() {
        return pageAnnotations;
    }

    @Override
    protected final void onMarkupChanged() {
        collectAnnotations();
    }

    @Override
    protected final void onResume() {
        super.onResume();
        if (FuzeMobile.getInstance().getStatusService() != null) {
            updateProgress();
        }
    }

    @Override
    protected final void onPause() {
        super.onPause();
        // The drawable is detached before the bitmap is recycled so the view cannot draw a
        // recycled bitmap; reset decodes it again later.
        if (pageImage != null) {
            pageImage.setImageDrawable(null);
        }
        if (userControlButton != null) {
            userControlButton.setVisibility(View.GONE);
        }
        if (pageBitmap != null) {
            pageBitmap.recycle();
            pageBitmap = null;
        }
    }

    /**
     * Sets baseScale and recomputes offsets, then calls panBy(-1,-1), whose offsets fall under its
     * threshold, so it only reapplies the matrix. Sizes are bitmap pixels divided by density times
     * scale: width 1600 at density 2 and scale 0.5 gives 400.
     */
    final void applyZoom(double factor,  boolean center, PointF origin) {
        if (pageBitmap != null) {
            float density = activity.getResources().getDisplayMetrics().density;

            int oldWidth = (int) ((pageBitmap.getWidth() / density) * baseScale);
            int oldHeight = (int) ((pageBitmap.getHeight() / density) * baseScale);
            pageSpan = activity.orientation == 1 ? oldWidth : oldHeight;

            // factor -1 means step up by 1.25, for example 0.8 becomes 1.0; any result below 0.2
            // is raised to 0.2.
            if (factor != -1) {
                baseScale = factor;
            }
            else {
                baseScale *= 1.25;
            }

            if (baseScale < 0.2) {
                baseScale = 0.2;
            }

            int currentWidth = (int) ((pageBitmap.getWidth() / density) * baseScale);
            int currentHeight = (int) ((pageBitmap.getHeight() / density) * baseScale);
            BitmapDrawable drawable = new BitmapDrawable(pageBitmap);
            drawable.setFilterBitmap(true);
            pageImage.setImageDrawable(drawable);

            int containerWidth = container.getWidth();
            int containerHeight = container.getHeight();

            if(center) {
                // Centering halves the free space with a shift: a 1080-wide container and an
                // 800-wide page give offsetX 140.
                offsetX = (containerWidth - currentWidth) >> 1;
                offsetY = (containerHeight - currentHeight) >> 1;
            }
            else {
                // Keeps the page's centre fixed while its size changes.
                float shiftedX = offsetX - ((currentWidth - oldWidth) >> 1);
                float shiftedY = offsetY - ((currentHeight - oldHeight) >> 1);

                if(origin != null){
                    float factor1 = (float) currentWidth / oldWidth;
                    float x = origin.x;
                    float y = origin.y;
                    // This reduces to offsetX = x - (x - oldOffsetX) * factor1, so the point under
                    // the origin stays put. With x 300, offset 100 and factor1 2, offsetX becomes
                    // -100, and the point 200 in is now 400 in, still at 300.
                    offsetX = shiftedX - ((x - offsetX) * factor1 + shiftedX - x);
                    offsetY = shiftedY - (factor1 * (y - offsetY) + shiftedY - y);
                }
            }
            panBy(-1,-1);
        }
    }

    /**
     * With baseScale -1 the fit scale is recomputed as the smaller of the two container-to-bitmap
     * ratios times density. A 1080x1920 container and a 1600x2400 bitmap at density 2 give
     * min(0.675, 0.8) * 2 = 1.35. Otherwise the scale steps down by 1.25, no lower than minScale.
     */
    final void fitToWidth() {
        if (pageBitmap != null) {
            int containerWidth = container.getWidth();
            int containerHeight = container.getHeight();

            if (baseScale == -1) {
                double d = (double) containerWidth / (double) pageBitmap.getWidth();
                double d1 = (double) containerHeight / (double) pageBitmap.getHeight();
                minScale = Math.min(d1, d);
                float density = activity.getResources().getDisplayMetrics().density;
                minScale = minScale * density;
                baseScale = minScale;
            }
            else {
                baseScale /= 1.25;
                if (baseScale < minScale) {
                    baseScale = minScale;
                }
            }
            applyZoom(baseScale, true, null);
        }
    }

    @Override
    protected final void reset() {
        if (!mediaSession.isLoaded()) {
            if (mediaSession.getErrorText() != null && !"".equals(mediaSession.getErrorText())) {
                showError(mediaSession.getErrorText());
            }
            return;
        }
        String pageSrc = ((DocSharedObject)mediaSession).getPageFileName();
        if (pageSrc != null) {
            markupView.setVisibility(View.VISIBLE);
            // The page file path is directory/contentId_pageFileName.
            String pathToDoc = ((DocSharedObject)mediaSession).getDirectory() + "/" + ((DocSharedObject)mediaSession).getContentInfo().getId() + "_" + pageSrc;

            try {
                pageBitmap = BitmapFactory.decodeFile(pathToDoc);
            }
            catch(IllegalArgumentException ex) {
                Logger.warn("FIS createEncodedImage:" + ex);
                showError(activity.getString(R.string.TEXT_FAILED_TO_LOAD_DOCUMENT));
                return;
            }
            catch(OutOfMemoryError noMem) {
                // Out of memory while decoding is reported as an image-too-large warning instead
                // of propagating.
                System.gc();
                showError(activity.getString(R.string.WARNING_IMAGE_TOO_LARGE));
                return;
            }
            if (pageBitmap == null) {
                showError(activity.getString(R.string.TEXT_FAILED_TO_LOAD_DOCUMENT));
                return;
            }
            else {
                // A successful decode after an earlier error clears it and re-inflates the content
                // through onBell.
                if(errorMessage != null) {
                    errorMessage = null;
                    onBell();
                }
            }

            if (pageImage != null) {
                pageImage.setVisibility(View.VISIBLE);
                collectAnnotations();

                // A page still at the fitted scale is refitted for the new bitmap and container;
                // any other zoom is kept and recentred.
                if(baseScale == minScale) {
                    fitToWidth();
                }
                else {
                    applyZoom(baseScale, true, null);
                }
                updatePageControls();
            }
        }
    }

    /**
     * Shows "current/total" with a 1-based current page, for example "3/10", only when both
     * numbers are positive. Arrows appear only for users who can control the laser.
     */
    private void updatePageControls(){
        int currentPageIndex = ((DocSharedObject)mediaSession).getCurrentPage() + 1;
        int numPages = ((DocSharedObject)mediaSession).getLoadedPageIndex();
        if (currentPageIndex > 0 && numPages > 0) {
            pageNumberText.setText(currentPageIndex + "/" + numPages);
            pageSwitcher.setVisibility(View.VISIBLE);

            if (canControlLaser()) {
                // Button images and enabled states are changed only when they differ: page 1 of 10
                // disables prev and enables next, and page 10 of 10 disables next.
                if (currentPageIndex > 1) {
                    if(!prevPageButton.isEnabled()) {
                        prevPageButton.setImageResource(R.drawable.button_viewer_prev_page);
                        prevPageButton.setEnabled(true);
                    }
                }
                else if(prevPageButton.isEnabled()){
                    prevPageButton.setImageResource(R.drawable.button_viewer_prev_page_dis);
                    prevPageButton.setEnabled(false);
                }
                if (currentPageIndex < numPages) {
                    if(!nextPageButton.isEnabled()){
                        nextPageButton.setImageResource(R.drawable.button_viewer_next_page);
                        nextPageButton.setEnabled(true);
                    }
                }
                else if(nextPageButton.isEnabled()){
                    nextPageButton.setImageResource(R.drawable.button_viewer_next_page_dis);
                    nextPageButton.setEnabled(false);
                }
                if(nextPageButton.getVisibility() != View.VISIBLE){
                    nextPageButton.setVisibility(View.VISIBLE);
                }
                if(prevPageButton.getVisibility() != View.VISIBLE){
                    prevPageButton.setVisibility(View.VISIBLE);
                }
            }
            else {
                nextPageButton.setVisibility(View.GONE);
                prevPageButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected final void stopLaser() {
        super.stopLaser();
        // Laser control decides whether the page buttons show, so they are refreshed once it
        // stops.
        updatePageControls();
    }

    @Override
    protected final void onTouchEnd() {

    }

    @Override
    protected final void onLayout() {
        // Every layout pass re-runs reset, which decodes the page file again and reapplies the
        // zoom.
        reset();
    }

    @Override
    protected final void onHide(){
        super.onHide();
        // The runnable is posted to the main looper so it runs after the hide handling in
        // progress.
        new Handler(activity.getMainLooper()).post(new DeferredLayoutRunnable(this));
    }

    @Override
    protected final void onShow() {
        super.onShow();
        new Handler(activity.getMainLooper()).post(new DeferredRefreshRunnable(this));
    }

    /**
     * An offset moves the page only when its magnitude is above 3: 2 is ignored and 5 is applied.
     * Returns whether either axis moved. The matrix scales by baseScale and then translates by the
     * offsets.
     */
    private boolean panBy(int xOffset, int yOffset) {
        boolean flag = false;
        if((pageBitmap != null) && !pageBitmap.isRecycled()) {
            if(controlsShown){
                userControlButton.setVisibility(View.VISIBLE);
                userControlButton.bringToFront();
            }
            if((double)xOffset > 3D || (double)xOffset < -3D) {
                flag = true;
                offsetX = offsetX + xOffset;
            }
            if((double)yOffset > 3D || (double)yOffset < -3D) {
                flag = true;
                offsetY = offsetY + yOffset;
            }
            Matrix matrix = new Matrix();
            float density = new Double(baseScale).floatValue();
            matrix.postScale(density, density);
            matrix.postTranslate(offsetX, offsetY);
            pageImage.setImageMatrix(matrix);
            markupView.setVisibility(View.VISIBLE);
            markupView.refresh();
            markupView.postInvalidate();
            pageImage.invalidate();
        }
        return flag;
    }

    @Override
    public final boolean onScroll(MotionEvent eventIn1, MotionEvent event, float distX, float distY) {
        super.onScroll(eventIn1, event, distX, distY);

        if(pageBitmap != null) {
            if(!canControlLaser()) {
                controlsShown = true;
            }

            // Scroll distances are negated so the page follows the finger.
            int offsetX = (int)-distX;
            int offsetY = (int)-distY;

            if (CameraProvider.getInstance().isMultiTouch(event)) {
                pinching = true;
                double d = CameraProvider.getInstance().getPinchDistance(event);
                // lastTapDistance -1 marks the start of a pinch, so the first two-finger event
                // only records the spacing.
                if (lastTapDistance == -1) {
                    lastTapDistance = d;
                }
                else {
                    // The scale follows the change in finger spacing: 0.5 with spacing going from
                    // 200 to 300 gives 0.75, applied around the fingers' midpoint.
                    double factor = baseScale * (d / lastTapDistance);
                    applyZoom(factor, false, midpoint(event));
                    lastTapDistance = d;
                }
            }
            else {
                // After a pinch, the first single-finger scroll event only clears the pinching
                // flag.
                if (!pinching) {
                    panBy(offsetX, offsetY);
                }
                pinching = false;
            }
        }
        return true;
    }

    @Override
    protected final int getTopInset() {
        float density = activity.getResources().getDisplayMetrics().density;
        // With a bitmap this returns its width in dp, for example 1600 at density 2 gives 800.
        return  ((pageBitmap != null) ? (int)(pageBitmap.getWidth() / density) : super.getTopInset());
    }

    @Override
    protected final int getLeftInset() {
        float density = activity.getResources().getDisplayMetrics().density;
        // With a bitmap this returns its height in dp, mirroring getTopInset.
        return  ((pageBitmap != null) ? (int)(pageBitmap.getHeight() / (density)) : super.getLeftInset());
    }

    @Override
    protected final int getPaddingX() {
        float density = activity.getResources().getDisplayMetrics().density;
        return ((pageBitmap != null) ? (int)(pageBitmap.getWidth() / density) : super.getPaddingX());
    }

    @Override
    public final int getContentX() {
        return (pageImage != null) ? pageImage.getPaddingLeft() : super.getContentX();
    }

    @Override
    public final int getContentY() {
        int contentY = 0;
        if(pageImage != null) {
            contentY = pageImage.getPaddingTop();
        }
        else {
            contentY = super.getContentY();
        }

        return contentY;
    }

    @Override
    protected final int getVerticalOffset() {
        // FLASH_PAPER pages after the first shift by 27 per page: 0-based page 3 gives 81.
        return mediaSession.getContentInfo().getType().contains("FLASH_PAPER") && ((DocSharedObject)mediaSession).getCurrentPage() != 0 ? (((DocSharedObject)mediaSession).getCurrentPage() * 27) : super.getVerticalOffset();
    }
}
