package com.mirovel.fuze.android.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirovel.fuze.android.FuzeMobile;
import com.mirovel.fuze.android.R;
import com.mirovel.fuze.android.camera.CameraProvider;
import com.mirovel.fuze.android.control.meeting.DocSharedObject;
import com.mirovel.fuze.android.logging.Logger;
import com.mirovel.fuze.android.markup.Markup;
import com.mirovel.fuze.android.markup.Meeting;

import java.util.Hashtable;
import java.util.Timer;
import java.util.Vector;

/**
 * Shows the current page of a shared document with its markups. The page image is panned and
 * zoomed through the ImageView matrix; the page switcher is shown on touch and hidden again after
 * a few seconds without one. Only the presenter can turn pages.
 */
public final class DocumentOverlay extends MarkupOverlay
{
    /**
     * Told when the page controls have been hidden.
     */
    interface OverlayListener
    {
        void onControlsHidden();
    }

    /** How long the page controls stay up after the last touch, in ms. */
    private static final long HIDE_TIMEOUT = 3000;

    private ViewGroup pageSwitcher;
    ImageButton nextPageButton;
    ImageButton prevPageButton;
    private View firstPageButton;
    private View lastPageButton;
    private TextView pageNumberText;
    private ImageView pageImage;
    private Bitmap pageBitmap;

    /** Shown once a user who does not drive the page has panned; a click refits the page. */
    ImageView resetButton;

    OverlayListener overlayListener;

    /** Set while a pinch zooms; the first one-finger scroll after it does not pan. */
    private boolean pinching;

    /** Markups of the page on screen, rebuilt by onMarkupsChanged. */
    private Vector pageMarkups = new Vector();

    private Timer hideTimer;
    private long lastTouchTime;

    public DocumentOverlay(ViewGroup container, FuzeHomeActivity activity, Meeting meeting, String controlName)
    {
        super(container, activity, meeting, controlName);

        if (FuzeMobile.getInstance().getPlaybackController() != null)
        {
            createView();
        }
    }

    /**
     * Inflates the document content into the content container and wires the page controls.
     */
    final void createView()
    {
        mediaView = (ViewGroup)activity.getLayoutInflater().inflate(R.layout.document_view_content, null);

        contentContainer.removeAllViews();
        contentContainer.addView(mediaView);

        pageSwitcher = (ViewGroup)mediaView.findViewById(R.id.fuzeDocPageSwitcher);
        pageSwitcher.setVisibility(View.GONE);
        pageNumberText = (TextView)mediaView.findViewById(R.id.fuzeDocPageNumber);

        resetButton = (ImageView)mediaView.findViewById(R.id.fuzeImageUserControlButton);
        if (resetButton != null)
        {
            resetButton.setOnClickListener(new PagerResetClickListener(this));
            resetButton.setVisibility(View.GONE);
        }

        // The page buttons start disabled; updatePageControls enables them once the page count is
        // known.
        nextPageButton = (ImageButton)mediaView.findViewById(R.id.fuzeDocNextPage);
        nextPageButton.setOnClickListener(new NextPageClickListener(this));
        nextPageButton.setEnabled(false);
        prevPageButton = (ImageButton)mediaView.findViewById(R.id.fuzeDocPrevPage);
        prevPageButton.setOnClickListener(new PreviousPageClickListener(this));
        prevPageButton.setEnabled(false);
        firstPageButton = mediaView.findViewById(R.id.fuzeDocFirstPage);
        firstPageButton.setOnClickListener(new FirstPageClickListener(this));
        firstPageButton.setEnabled(false);
        lastPageButton = mediaView.findViewById(R.id.fuzeDocLastPage);
        lastPageButton.setOnClickListener(new LastPageClickListener(this));
        lastPageButton.setEnabled(false);

        markupView.setPage(this);

        pageImage = (ImageView)mediaView.findViewById(R.id.fuzeDocumentImageView);
        pageImage.setScaleType(ImageView.ScaleType.MATRIX);
        pageImage.setOnTouchListener(new PagerTouchListener(this));
    }

    /**
     * Decodes the current page from the extracted archive, fits or re-zooms it and refreshes the
     * page controls. While the media is not ready its label is shown instead.
     */
    final void updateLayout()
    {
        if (!control.isReady())
        {
            if (control.getLabel() != null && !"".equals(control.getLabel()))
                showDisconnected(control.getLabel());
            return;
        }

        DocSharedObject doc = (DocSharedObject)control;
        String pageFile = doc.getCurrentPageFileName();

        if (pageFile == null || doc.getMediaDirectory() == null)
            return;

        // Page file path is directory + "/" + content id + "_" + page file name.
        String path = doc.getMediaDirectory() + "/" + doc.getSource().getId() + "_" + pageFile;

        Bitmap decoded = null;
        try
        {
            decoded = BitmapFactory.decodeFile(path);
        }
        catch (OutOfMemoryError noMem)
        {
            Logger.warn("DocumentOverlay decode: " + noMem);
            System.gc();
            showDisconnected(activity.getString(R.string.WARNING_IMAGE_TOO_LARGE));
            return;
        }

        if (decoded == null)
        {
            showDisconnected(activity.getString(R.string.TEXT_FAILED_TO_LOAD_DOCUMENT));
            return;
        }

        // A page that loads after an error message brings the document view back.
        if (disconnectedMessage != null)
        {
            disconnectedMessage = null;
            createView();
        }

        if (pageBitmap != null && pageBitmap != decoded)
            pageBitmap.recycle();
        pageBitmap = decoded;

        pageImage.setImageDrawable(null);
        pageImage.setVisibility(View.VISIBLE);
        markupView.setVisibility(View.VISIBLE);

        onMarkupsChanged();

        // At the fit scale (or before any), the page is fitted again; otherwise the zoom is kept.
        if (scale == -1 || scale == fitScale)
            applyLayout();
        else
            applyScale(this, scale, true, null);

        updatePageControls();
    }

    /**
     * Fits the whole page in the view. A scale of -1 computes the fit (the smaller ratio times
     * density); otherwise the scale steps out by 1.25, never below the fit.
     */
    final void applyLayout()
    {
        if (pageBitmap == null)
            return;

        if (scale == -1)
        {
            double byWidth = (double)container.getWidth() / (double)pageBitmap.getWidth();
            double byHeight = (double)container.getHeight() / (double)pageBitmap.getHeight();
            float density = activity.getResources().getDisplayMetrics().density;

            fitScale = Math.min(byHeight, byWidth) * density;
            scale = fitScale;
        }
        else
        {
            scale /= 1.25;
            if (scale < fitScale)
                scale = fitScale;
        }

        applyScale(this, scale, true, null);
    }

    /**
     * A factor of -1 steps in by 1.25; any other value sets the scale, floored at 0.2. centre
     * centres the page; otherwise the point under origin (or the page centre) stays in place.
     */
    static void applyScale(DocumentOverlay owner, double factor, boolean center, PointF origin)
    {
        if (owner.pageBitmap == null)
            return;

        float density = owner.activity.getResources().getDisplayMetrics().density;

        int oldWidth = (int)((owner.pageBitmap.getWidth() / density) * owner.scale);
        int oldHeight = (int)((owner.pageBitmap.getHeight() / density) * owner.scale);

        owner.lastScale = owner.scale;

        if (factor != -1)
            owner.scale = factor;
        else
            owner.scale *= 1.25;

        if (owner.scale < 0.2)
            owner.scale = 0.2;

        // Markups are converted and drawn with baseScale, so it follows the page scale.
        owner.baseScale = owner.scale;

        int newWidth = (int)((owner.pageBitmap.getWidth() / density) * owner.scale);
        int newHeight = (int)((owner.pageBitmap.getHeight() / density) * owner.scale);

        if (owner.pageImage.getDrawable() == null)
        {
            BitmapDrawable drawable = new BitmapDrawable(owner.activity.getResources(), owner.pageBitmap);
            drawable.setFilterBitmap(true);
            owner.pageImage.setImageDrawable(drawable);
        }

        if (center)
        {
            owner.offsetX = (owner.container.getWidth() - newWidth) >> 1;
            owner.offsetY = (owner.container.getHeight() - newHeight) >> 1;
        }
        else
        {
            // Shifting by half the size change makes the page grow around its centre.
            float shiftedX = owner.offsetX - ((newWidth - oldWidth) >> 1);
            float shiftedY = owner.offsetY - ((newHeight - oldHeight) >> 1);

            if (origin != null && oldWidth != 0)
            {
                // Keeps the content under the origin fixed.
                float ratio = (float)newWidth / oldWidth;
                shiftedX = origin.x - (origin.x - owner.offsetX) * ratio;
                shiftedY = origin.y - (origin.y - owner.offsetY) * ratio;
            }

            owner.offsetX = shiftedX;
            owner.offsetY = shiftedY;
        }

        owner.redraw();
    }

    /**
     * Stops a pinch in progress, so it cannot change the scale afterwards.
     */
    static void cancelScaling(DocumentOverlay owner)
    {
        owner.lastDistance = -1;
        owner.pinching = false;
    }

    /**
     * Applies the current offsets and scale to the page and redraws the markups.
     */
    final void redraw()
    {
        panBy(0, 0);
    }

    /**
     * Moves the page; an axis moves only when its distance is beyond ±3 px. The matrix is always
     * rebuilt, scale first, then translate. Returns whether anything moved.
     */
    private boolean panBy(int dx, int dy)
    {
        boolean moved = false;

        if (pageBitmap != null && !pageBitmap.isRecycled())
        {
            if (dx > 3 || dx < -3)
            {
                offsetX += dx;
                moved = true;
            }

            if (dy > 3 || dy < -3)
            {
                offsetY += dy;
                moved = true;
            }

            Matrix matrix = new Matrix();
            float pageScale = (float)scale;
            matrix.postScale(pageScale, pageScale);
            matrix.postTranslate(offsetX, offsetY);
            pageImage.setImageMatrix(matrix);

            markupView.setVisibility(View.VISIBLE);
            markupView.refresh();
            pageImage.invalidate();
        }

        return moved;
    }

    /**
     * Shows "n/total". The previous and next buttons are shown, and enabled away from the ends,
     * only for the presenter; the others see the page number only.
     */
    final void updatePageControls()
    {
        if (pageNumberText == null)
            return;

        int page = ((DocSharedObject)control).getCurrentPageIndex() + 1;
        int pages = ((DocSharedObject)control).getLoaderProgress();

        if (page > 0 && pages > 0)
        {
            pageNumberText.setText(page + "/" + pages);

            if (isPresenting())
            {
                if (page > 1 != prevPageButton.isEnabled())
                {
                    prevPageButton.setImageResource(page > 1 ?
                        R.drawable.button_viewer_prev_page : R.drawable.button_viewer_prev_page_dis);
                    prevPageButton.setEnabled(page > 1);
                }

                if (page < pages != nextPageButton.isEnabled())
                {
                    nextPageButton.setImageResource(page < pages ?
                        R.drawable.button_viewer_next_page : R.drawable.button_viewer_next_page_dis);
                    nextPageButton.setEnabled(page < pages);
                }

                firstPageButton.setEnabled(page > 1);
                lastPageButton.setEnabled(page < pages);

                nextPageButton.setVisibility(View.VISIBLE);
                prevPageButton.setVisibility(View.VISIBLE);
                firstPageButton.setVisibility(View.VISIBLE);
                lastPageButton.setVisibility(View.VISIBLE);
            }
            else
            {
                nextPageButton.setVisibility(View.GONE);
                prevPageButton.setVisibility(View.GONE);
                firstPageButton.setVisibility(View.GONE);
                lastPageButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Touches on the page go through the overlay's markup and laser handling.
     */
    final void handleTouch(MotionEvent e)
    {
        onTouch(e);
    }

    /**
     * Shows the page controls and restarts the countdown that hides them again.
     */
    final void restartHideTimer()
    {
        lastTouchTime = System.currentTimeMillis();

        if (pageSwitcher != null && ((DocSharedObject)control).getLoaderProgress() > 0)
            pageSwitcher.setVisibility(View.VISIBLE);

        if (hideTimer == null)
        {
            hideTimer = new Timer();
            hideTimer.schedule(new PagerTimerTask(this), 500, 500);
        }
    }

    /**
     * Runs on the UI thread with every timer tick: keeps the page number and buttons current.
     */
    static void updateOverlay(DocumentOverlay owner)
    {
        owner.updatePageControls();
    }

    /**
     * Runs on the UI thread with every timer tick: once no touch came for HIDE_TIMEOUT, the page
     * controls are hidden and the timer stops.
     */
    static void checkHideTimeout(DocumentOverlay owner)
    {
        if (System.currentTimeMillis() - owner.lastTouchTime < HIDE_TIMEOUT)
            return;

        owner.stopHideTimer();

        if (owner.pageSwitcher != null)
            owner.pageSwitcher.setVisibility(View.GONE);

        if (owner.overlayListener != null)
            owner.overlayListener.onControlsHidden();
    }

    private void stopHideTimer()
    {
        if (hideTimer != null)
        {
            hideTimer.cancel();
            hideTimer = null;
        }
    }

    /**
     * Picks the markups of the page on screen. Paper documents key markups by page index × 1000
     * and keep those whose page number matches (or is -1 with the page key as position); other
     * documents use key 0.
     */
    @Override
    protected final void onMarkupsChanged()
    {
        pageMarkups.removeAllElements();

        DocSharedObject doc = (DocSharedObject)control;
        boolean isPaper = isPaper();
        Integer key = new Integer(isPaper ? pageKey() : 0);
        int pageNumber = doc.getCurrentPageIndex() + 1;

        Hashtable table = doc.getSource().getMarkupTable();
        Vector layer = table != null ? (Vector)table.get(key) : null;

        if (layer != null)
        {
            for (int i = 0; i < layer.size(); i++)
            {
                Markup markup = (Markup)layer.elementAt(i);

                if (!isPaper || markup.getData().getPageNumber() == pageNumber ||
                    (markup.getData().getPageNumber() == -1 && markup.getPosition() == key.intValue()))
                {
                    pageMarkups.addElement(markup);
                }
            }
        }
    }

    private boolean isPaper()
    {
        return control.getSource().getFeatures().contains("DOCUMENT_PAPER");
    }

    /**
     * Markup layer of the page on screen: page index × 1000 for paper documents, else -1 (layer 0),
     * the keys addTextMarkup, selectMarkups and selectInArea use.
     */
    private int pageKey()
    {
        return isPaper() ? ((DocSharedObject)control).getCurrentPageIndex() * 1000 : -1;
    }

    @Override
    protected final Vector getMarkups()
    {
        return pageMarkups;
    }

    @Override
    protected final void refreshView()
    {
        updateLayout();
    }

    /**
     * Page buttons depend on the presenter role, so they are refreshed when the pointer stops.
     */
    @Override
    protected final void endLaser()
    {
        super.endLaser();
        updatePageControls();
    }

    @Override
    protected final void onShow()
    {
        super.onShow();
        refreshMedia();
    }

    @Override
    protected final void onResumeView()
    {
        super.onResumeView();
        refreshMedia();
    }

    /**
     * The page bitmap is dropped while the panel is away; the next load decodes it again.
     */
    @Override
    protected final void onPauseView()
    {
        super.onPauseView();

        stopHideTimer();

        if (pageImage != null)
            pageImage.setImageDrawable(null);

        if (resetButton != null)
            resetButton.setVisibility(View.GONE);

        if (pageBitmap != null)
        {
            pageBitmap.recycle();
            pageBitmap = null;
        }
    }

    @Override
    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
    {
        super.onScroll(e1, e2, distanceX, distanceY);

        if (pageBitmap != null)
        {
            if (CameraProvider.getInstance().isMultiTouch(e2))
            {
                pinching = true;
                double distance = CameraProvider.getInstance().getPinchDistance(e2);

                // The first sample only records the distance; later ones zoom by the ratio.
                if (lastDistance == -1)
                {
                    lastDistance = distance;
                }
                else
                {
                    applyScale(this, scale * (distance / lastDistance), false, midpoint(e2));
                    lastDistance = distance;
                }
            }
            else if (mode == 3 && dragging && currentMarkup != null &&
                !currentMarkup.getType().equals("Note") && !currentMarkup.getType().equals("Text"))
            {
                // An end handle was grabbed: only the end of the markup moves.
                addShape(currentMarkup.getStartX(), currentMarkup.getStartY(), (int)e2.getX(), (int)e2.getY(),
                    currentMarkup.getData().getColor(), 16, getImageWidthDp(), pageKey());
            }
            else if (mode == 3 && selectedMarkups != null && selectedMarkups.size() > 0)
            {
                dragSelection(e2);
            }
            else if (mode == 0 || mode == 3)
            {
                // One finger pans, except right after a pinch.
                if (!pinching && panBy((int)-distanceX, (int)-distanceY) && !isPresenting() &&
                    resetButton != null)
                {
                    resetButton.setVisibility(View.VISIBLE);
                    resetButton.bringToFront();
                }

                pinching = false;
            }
            else if (mode == 1)
            {
                addShape((int)e1.getX(), (int)e1.getY(), (int)e2.getX(), (int)e2.getY(),
                    AnnotationPanel.currentColor, 16, getImageWidthDp(), pageKey());
            }
            else if (mode == 2)
            {
                markupView.getHighlight().set((int)e1.getX(), (int)e1.getY(), (int)e2.getX(), (int)e2.getY());
                selectInArea((int)toContentX(e1.getX()), (int)toContentY(e1.getY()),
                    (int)toContentX(e2.getX()), (int)toContentY(e2.getY()));
            }
        }

        return true;
    }

    @Override
    protected final int getImageWidthDp()
    {
        float density = activity.getResources().getDisplayMetrics().density;
        return pageBitmap != null ? (int)(pageBitmap.getWidth() / density) : 0;
    }
}
