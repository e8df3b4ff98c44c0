/*
 * Base panel that shows a shared media item with a layer of markups and a laser pointer on top.
 * The constructor inflates the media layout, finds the markup control by name and registers
 * receivers for progress, media, markup and laser broadcasts. clearViews undoes that setup, and
 * the laser receiver alone is also dropped and registered again on pause and resume. Touches go
 * through onTouch and then the GestureDetector; mode picks laser, drawing, erasing or selecting,
 * with currentMarkup, selectedMarkups, scrolling and dragging carrying state between calls.
 * Markups live in the source's markup table under a layer key and are reported to the playback
 * controller with updateRecord, while toContentX and toContentY turn screen points into content
 * coordinates and updateLaserPosition reverses them.
 */
package com.mirovel.fuze.android.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mirovel.fuze.android.FuzeMobile;
import com.mirovel.fuze.android.R;
import com.mirovel.fuze.android.camera.CameraProvider;
import com.mirovel.fuze.android.control.ControlHost;
import com.mirovel.fuze.android.control.meeting.DocSharedObject;
import com.mirovel.fuze.android.control.meeting.LaserPointer;
import com.mirovel.fuze.android.control.meeting.MarkupControl;
import com.mirovel.fuze.android.control.meeting.VideoSharedObject;
import com.mirovel.fuze.android.markup.GeoPoint;
import com.mirovel.fuze.android.markup.Markup;
import com.mirovel.fuze.android.markup.Meeting;
import com.mirovel.fuze.android.ui.shapes.Shape;
import com.mirovel.task.TaskQueue;
import com.mirovel.touch.TouchGestureHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public abstract class MarkupOverlay extends FuzePanel implements GestureDetector.OnGestureListener 
{
    /**
     * Static, so it is shared by every overlay: the constructor lowers it from 88 to 44 on API
     * level 11 and up, and nothing shown sets it back.
     */
    protected static int handleSize = 88;

    /**
     * Touch mode that onTouch, onLongPress and setMode branch on: 0 laser pointer, 1 drawing, 2
     * erasing, 3 selecting and moving, as setPage documents.
     */
    protected int mode;
    /**
     * Last mode set other than 2; setMode keeps it so the tool in use before erasing can be read
     * back through getLastMode.
     */
    protected int lastMode;
    
    /**
     * Markups picked by the last hit test or area selection. It is rebuilt on each ACTION_DOWN in
     * modes 2 and 3 and set to null after mode 2 records it on release; dragSelection moves only
     * its first entry.
     */
    protected ArrayList selectedMarkups;
    /**
     * Markup being drawn, moved or edited. addShape creates it when null and reuses it on each
     * later call of the same drag; release, addTextMarkup and clearViews clear it.
     */
    protected Markup currentMarkup;
    
    /**
     * Set by selectMarkups when a markup's end point is grabbed; while it is set, addShape keeps
     * the type and start and only moves the end. Cleared on ACTION_UP.
     */
    protected boolean dragging;
    /**
     * Set by onScroll once the gesture detector sees a scroll, and cleared only on ACTION_UP.
     * Release uses it to tell a drag from a tap, and while it is set touches do not show or hide
     * the annotation panel.
     */
    protected boolean scrolling;
    
    /**
     * Text entry dialog; while this is non-null onTouch ignores every event.
     */
    protected Dialog dialog;

    /**
     * Laser samples not yet sent, as GeoPoint with latitude holding screen x, longitude screen y
     * and timestamp in ms since startTime. onLongPress creates it anew, and sendLaserPoints
     * empties it while holding its lock.
     */
    Vector points;
    
    /**
     * Timer that onLongPress schedules to run at once and then every 500 ms while the local
     * pointer is live; stopLaserPointer and clearViews cancel it.
     */
    private Timer pollTimer;                                                       
    private TimerTask pollTask;                                                    
    /**
     * Wall clock time in ms of the first laser sample after a send; 0 means the next sample opens
     * a new batch with timestamp 0.
     */
    long startTime;

    /**
     * Set when a touch event opened the annotation panel; the next event that is not such a touch
     * hides the panel again and is swallowed.
     */
    private boolean awaitingRelease;
    
    /**
     * Layout made by showDisconnected; while it is shown, touches, long presses and remote laser
     * updates are ignored.
     */
    LinearLayout disconnectedLayout;
    protected ViewGroup mediaView;
    
    protected ProgressBar mediaProgress;
    protected MarkupControl control;
    protected int containerWidth; 
    protected GestureDetector gestureDetector;

    /**
     * Extra screen shift of the content, added to the left or top padding in every screen and
     * content conversion.
     */
    protected float offsetX = 0.0f;
    protected float offsetY = 0.0f;
    
    /**
     * Scale of the content on screen before zoom, -1 until set. The conversions turn a
     * non-positive page scale into 1, and text markups use 36 divided by it as their font size.
     */
    protected double baseScale = -1;
    protected double lastScale = -1;
    /**
     * Vertical pan in content units. It is multiplied by zoomY unless the source has the
     * FLASH_PAPER feature, and by the display density in the conversions.
     */
    protected double panY = 0;
    /**
     * Per-axis zoom factors with the overall zoom below; on screen a content length is page scale
     * times axis zoom times zoom.
     */
    protected double zoomX = 1;
    protected double zoomY = 1;
    protected double zoom = 1;
    
    /**
     * Content-space anchor of the current drag: dragSelection sets it on its first call, and
     * ACTION_UP resets all three to -1.
     */
    protected double dragAnchorX = -1;
    protected int dragX = -1;
    protected int dragY = -1;
    
    /**
     * True from a mode 0 long press until stopLaserPointer; while it is set, touches in mode 0
     * move the laser image and add samples.
     */
    private boolean pointerActive = false;

    protected String disconnectedMessage;
    
    /**
     * Markups of the current layer, taken from key 0 of the markup table at construction and
     * replaced when addShape or addTextMarkup creates a layer's vector. It may be null.
     */
    protected Vector markups;
    
    protected MarkupView markupView;
    protected Meeting meeting;
    protected ViewGroup mediaLayout;
    protected ViewGroup contentContainer;
    
    protected ImageView laserImage;
    protected Bitmap laserBitmap;
    
    /**
     * Queue of MarkupPlaybackTask runs that replay a remote laser pointer; it is cleared when the
     * remote pointer stops or the local one ends.
     */
    private TaskQueue taskQueue;
    
    /**
     * Receivers registered in the constructor; clearViews unregisters all four, and the laser one
     * is also removed and registered again on pause and resume.
     */
    private BroadcastReceiver mediaProgressReceiver;
    private BroadcastReceiver mediaUpdatedReceiver;
    private BroadcastReceiver markupsUpdatedReceiver;
    private BroadcastReceiver laserReceiver;
    
    /**
     * Display scale of the shown content; -1 means not yet fitted, so the next fit computes it.
     */
    protected double scale = -1;
    /**
     * The scale that fits the content in the view; -1 until computed.
     */
    protected double fitScale = -1;
    /**
     * Screen translation of the content, applied after the scale.
     */
    protected float translateX;
    protected float translateY;
    /**
     * Finger distance of the previous pinch sample; -1 means no pinch in progress. Cleared on
     * release.
     */
    protected double lastDistance = -1;
    /**
     * Bitmap pixels per source image pixel; 1 until the source size is known.
     */
    protected double widthRatio = 1;
    /**
     * Height in dp at the bottom of the source image that is not part of the shared view.
     */
    protected int bottomInset;
    /**
     * While set, the annotation toolbar ignores clicks.
     */
    protected boolean locked;
    /**
     * The layout a subclass inflates for its content.
     */
    protected ViewGroup imageLayout;
    
    /**
     * Creates or updates a Text or Note markup at a screen point and records it. Taps within 10 px
     * of the left or top edge are ignored. A given markup is reused; otherwise a new one gets an
     * alias from the elapsed-time clock. With a null point only the text, color, font size and
     * page change, and the markup keeps its position, type and layer.
     */
    void addTextMarkup(String text, PointF point, Markup markup, int pageNum)
    {
        if (point != null && (point.x <= 10 || point.y <= 10))
            return;
        
        if (markup != null)
        {
            currentMarkup = markup;
        }
        else
        {
            currentMarkup = new Markup(null);
            
            currentMarkup.setAlias(Long.toString(SystemClock.elapsedRealtime()));
        }
        
        int x = point != null ? (int)toContentX(point.x) : 0;
        int y = point != null ? (int)toContentY(point.y) : 0;
        
        currentMarkup.getData().setText(text);
        currentMarkup.getData().setColor(AnnotationPanel.currentColor);
        
        // Keeps the font at 36 screen units at the current scale: baseScale 0.5 gives 72 and
        // baseScale 2 gives 18.
        int fontSize = (int)(36.0 / baseScale);
        currentMarkup.getData().setFontSize(fontSize);
        
        // The layer key is pageNum, or 0 for -1. DocumentOverlay ignores pageNum and uses the
        // current page index times 1000 for paper documents (index 2 gives 2000), else 0.
        Integer layerKey = pageNum == -1 ? 0 : pageNum;
        
        if (this instanceof DocumentOverlay)
        {
            layerKey = ((DocSharedObject)control).getSource().getFeatures().contains("DOCUMENT_PAPER")
                ? new Integer(((DocSharedObject)control).getCurrentPageIndex() * 1000) : new Integer(0);
        }
        
        if (point != null)
        {
            currentMarkup.setStartX(x);
            currentMarkup.setStartY(y);
            
            Rect bounds = new Rect();
            Paint paint = new Paint();
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setTextSize(fontSize);
            
            // the markup is sized to fit the longest line of the text
            String longest = "";
            // Each pass cuts one line off rest and keeps the longer of it and longest; after the
            // last newline the tail is compared too. For "ab\ncde\nf" longest ends as "cde". For
            // text without a newline, longest stays empty and the whole text is measured.
            int index = text.indexOf("\n");
            String rest = text;
            
            while (index != -1)
            {
                String line = rest.substring(0, index);
                index++;
                rest = rest.substring(index);
                
                if (line.length() <= longest.length())
                    line = longest;
                
                index = rest.indexOf("\n");
                
                if (index == -1 && line.length() < rest.length())
                    line = rest;
                
                longest = line;
            }
            
            if (!longest.equals(""))
                text = longest;
            
            paint.getTextBounds(text, 0, text.length(), bounds);
            
            // The box is the bold text bounds at fontSize plus 10 on each axis, so the end equals
            // the start plus that size.
            int height = bounds.height() + 10;
            int width = bounds.width() + 10;
            
            currentMarkup.setEndX(width + currentMarkup.getStartX());
            currentMarkup.setEndY(height + currentMarkup.getStartY());
            
            // Tool 4 gives Text and any other tool gives Note.
            if (AnnotationPanel.toolType == 4)
                currentMarkup.setType("Text");
            else
                currentMarkup.setType("Note");
            
            currentMarkup.setLayer(layerKey.intValue());
        }
        
        // The layer's vector is created and stored in the source's markup table on first use, and
        // then becomes markups.
        Vector addTo = 
            (Vector)control.getSource().getMarkupTable().get(layerKey);
        
        if (addTo == null)
        {
            addTo = new Vector();

            control.getSource().getMarkupTable().put(layerKey, addTo);
                    
            markups = addTo;
        }
        
        // Document pages are stored one-based.
        if (control instanceof DocSharedObject)
        {
            currentMarkup.getData().setPage(
                ((DocSharedObject)control).getCurrentPageIndex() + 1);
        }
        
        // The contains check keeps an edited markup from being listed twice.
        if (!addTo.contains(currentMarkup))
            addTo.add(currentMarkup);
        
        // Records the markup with false, then lets subclasses pick their markups again before the
        // view shows and redraws.
        FuzeMobile.getInstance().getPlaybackController().updateRecord(
            currentMarkup, 
            control.getSource().getId(), 
            false);
        
        onMarkupsChanged();
        
        markupView.setVisibility(View.VISIBLE);
        markupView.refresh();
        
        // Cleared so that the next shape or text starts a fresh markup.
        currentMarkup = null;
    }
    
    /**
     * Sends the gathered laser samples to the remote laser pointer, converting each one to content
     * coordinates. For example, two samples give six comma-separated values x1,y1,0,x2,y2,150 once
     * the trailing comma is cut, and no samples send null. The vector is emptied and startTime
     * reset, so the next sample opens a new batch at timestamp 0. Nothing happens without a laser
     * control.
     */
    void sendLaserPoints()
    {
        ControlHost controlHost = FuzeMobile.getInstance().getPlaybackController();
        
        LaserPointer laserControl = controlHost.getDialog();
        
        if (laserControl != null)
        {
            // each point is sent as "x,y,timestamp" in content coordinates
            String data = "";
            
            // Reading the batch and clearing it happen under the same lock on the vector.
            synchronized (points)
            {
            for (int i = 0; i < points.size(); i++)
            {
                GeoPoint pt = (GeoPoint)points.get(i);
                
                data = data + toContentX(pt.getLatitude()) + "," + toContentY(pt.getLongitude()) + "," + pt.getTimestamp() + ",";
            }
            
            points.removeAllElements();
            startTime = 0;
            }
            
            laserControl.sendPoints(data.length() > 0 ? data.substring(0, data.length() - 1) : null);
        }
    }
    
    /**
     * Builds the media layout inside container and wires the panel to the control named
     * controlName. Without a playback controller it returns right after the handle size check,
     * leaving the layout, control and receivers unset. mediaLayout must be inflated before the
     * progress bar, markup view and laser image are looked up in it.
     */
    public MarkupOverlay(ViewGroup container, FuzeHomeActivity activity, Meeting meeting, String controlName)
    {
        super(container, activity);
        
        if (Integer.parseInt(Build.VERSION.SDK) >= 11)
        	handleSize = 44;
        
        if (FuzeMobile.getInstance().getPlaybackController() == null)
        	return;
        
        // Hidden while this panel is up; clearViews makes it visible again.
        activity.findViewById(R.id.homeLayoutBackgroundView).setVisibility(View.GONE);
        
        this.meeting = meeting;
            
        LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mediaLayout = (ViewGroup)inflater.inflate(R.layout.media_layout, null);
        container.addView(mediaLayout);
        
        contentContainer = (ViewGroup)mediaLayout.findViewById(R.id.mediaMainLayout);
        
        if (FuzeMobile.getInstance().getPlaybackController() != null)
        {
            ControlHost controlHost = ((FuzeMobile)activity.getApplication()).getPlaybackController();               
            // control may be null; refreshMedia, onShow and selectMarkups check for that.
            control = controlHost.getChildren(controlName);
        }
        
        containerWidth = container.getWidth();
        
        gestureDetector = new GestureDetector(this);

        // -1 means there is nothing to carry over. If mediaProgress already holds a bar, its
        // progress and visibility are copied to the one in the new layout.
        int progress = -1;
        int visibility = -1;
        
        if (mediaProgress != null)
        {
            progress = mediaProgress.getProgress();
            visibility = mediaProgress.getVisibility();
        }

        mediaProgress = (ProgressBar)mediaLayout.findViewById(R.id.meetingsMediaProgressBar);
        
        if (mediaProgress != null)
        {
            // Progress is a percentage from 0 to 100.
            mediaProgress.setMax(100);
            if (progress != -1)
                mediaProgress.setProgress(progress);
            if (visibility != -1)
                mediaProgress.setVisibility(visibility);
        }
        
        mediaProgressReceiver = new MediaProgressReceiver(this);
        mediaUpdatedReceiver = new MeetingMediaReceiver(this);

        String mediaName = null;
        
        // Without a control or source there is no markup table, so an empty local vector is used;
        // otherwise layer 0 of the table is taken, which may be null.
        if (control == null || control.getSource() == null)
        {
            markups = new Vector();
        }
        else
        {
            markups = (Vector) control.getSource().getMarkupTable().get(new Integer(0));
                            
            mediaName = control.getSource().getTitle();
        }
        
        // A screen share is titled with the host's name instead of the source title.
        if ((this instanceof ScreenShareView) && (FuzeMobile.getInstance().getPlaybackController() != null) && 
               (FuzeMobile.getInstance().getPlaybackController().getLayout() != null))
        {
            mediaName = activity.getString(R.string.TEXT_SCREEN_SHARE_BY) + " " + FuzeMobile.getInstance().getPlaybackController().getLayout().getHostName();
        }

        ((ActiveContentPanel) activity.unregisterAttendeesReceiver()).setMediaName(mediaName); 
        
        // Hidden until a markup is added.
        markupView = (MarkupView)mediaLayout.findViewById(R.id.markupView);    
        markupView.setContext(activity);
        markupView.setVisibility(View.GONE);
        
        markupsUpdatedReceiver = new MarkupReceiver(this);

        activity.getBroadcastManager().registerReceiver(mediaProgressReceiver, new IntentFilter("fuze-media-progress"));
        activity.getBroadcastManager().registerReceiver(mediaUpdatedReceiver, new IntentFilter("fuze-media-updated"));
        activity.getBroadcastManager().registerReceiver(markupsUpdatedReceiver, new IntentFilter("fuze-markups-updated"));
        
        laserImage = (ImageView)mediaLayout.findViewById(R.id.laserPointer);
        // The laser bitmap is decoded once. Every placement subtracts half its width and height so
        // that its center sits on the point.
        if (laserBitmap == null)
            laserBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.laser_point);
        laserImage.setImageBitmap(laserBitmap);
        laserImage.setScaleType(ImageView.ScaleType.CENTER);
        
        laserImage.setVisibility(View.GONE);

        taskQueue = TaskQueue.create();

        laserReceiver = new SessionRefreshReceiver(this);
        activity.getBroadcastManager().registerReceiver(laserReceiver, new IntentFilter("com.mirovel.fuze.android.fuze-laser-pointer-update"));
    }
    
    @Override
    protected void onResumeView() 
    {
        super.onResumeView();
        // The laser receiver is registered again whenever the panel is shown again; it is
        // unregistered first, so it is registered once. Any exception from unregistering is
        // printed and does not stop the resume.
        try
        {
        	activity.getBroadcastManager().unregisterReceiver(laserReceiver);
        }
        catch (Exception e)
        {
        	e.printStackTrace();
        }
        
        activity.getBroadcastManager().registerReceiver(laserReceiver, new IntentFilter("com.mirovel.fuze.android.fuze-laser-pointer-update"));
    }

    @Override
    protected void onPauseView() {
        super.onPauseView();
        // The local pointer is stopped before the laser receiver is unregistered. Any exception
        // from unregistering is printed and does not stop the pause.
        stopLaserPointer();         
        
        try
        {
        	activity.getBroadcastManager().unregisterReceiver(laserReceiver);
        }
        catch (Exception e)
        {
        	e.printStackTrace();
        }
    }
    
    /**
     * Tears down what the constructor set up. A markup still being drawn is recorded first, with
     * false. The laser receiver is unregistered inside a try because onPauseView may already have
     * removed it, while the other three are only unregistered here. The poll timer is cancelled so
     * no further laser sends run.
     */
    @Override
    protected void clearViews()
    {
        super.clearViews();

        activity.findViewById(R.id.homeLayoutBackgroundView).setVisibility(View.VISIBLE);

        if (dialog != null)
            dialog.dismiss();
        
        if (currentMarkup != null)
        {
            FuzeMobile.getInstance().getPlaybackController().updateRecord(
                currentMarkup, 
                control.getSource().getId(), 
                false);
            
            currentMarkup = null;
        }
        
        activity.getBroadcastManager().unregisterReceiver(mediaProgressReceiver);
        activity.getBroadcastManager().unregisterReceiver(markupsUpdatedReceiver);
        activity.getBroadcastManager().unregisterReceiver(mediaUpdatedReceiver);
        
        try
        {
        	activity.getBroadcastManager().unregisterReceiver(laserReceiver);
        }
        catch (Exception e)
        {
        	e.printStackTrace();
        }
        
        if (pollTimer != null)
            pollTimer.cancel();
        
        ((ActiveContentPanel) activity.unregisterAttendeesReceiver()).setMediaName(null);               
        
        onHideView();
    }      
    
    /**
     * Switches between the loading and the shown state. A shown disconnected message is removed
     * once the control has no label. While the control is not ready and has no label, the progress
     * bar shows, seeded from the control only if it still reads 0. Otherwise the bar hides, the
     * media view is put back on the UI thread if another child is first, onInitialized runs at
     * once, and ResetTask is posted to the main looper to run after this call returns.
     */
    protected void refreshMedia()
    {
        if (control != null)
        {            
            if (control.getLabel() == null && disconnectedLayout != null && disconnectedLayout.isShown())
                contentContainer.removeAllViews();

            if (!control.isReady() && control.getLabel() == null)
            {
                if (mediaProgress != null)
                {
                    mediaProgress.setVisibility(View.VISIBLE);
                    mediaProgress.bringToFront();
                    
                    if (mediaProgress.getProgress() == 0)
                        mediaProgress.setProgress(control.getProgress());
                }
            }
            else
            {
                mediaProgress.setVisibility(View.GONE);

                if ((mediaView != null) && (contentContainer.getChildAt(0) != mediaView))
                {
                	activity.runOnUiThread(new ContainerRefreshTask(this)); 
                }
                
                onInitialized();
                
                new Handler(activity.getMainLooper()).post(new ResetTask(this));
            }
        }
    }

    /**
     * Empty hook for subclasses.
     */
    protected void onReset() {
        
    }

    public final float getOffsetY() {
        return offsetY;
    }

    public final float getOffsetX() {
        return offsetX;
    }

    public double getBaseScale() {
        return baseScale;
    }

    /**
     * Lays the content out again for a new view size: loads and fits it anew.
     */
    protected void refreshLayout()
    {
        refreshView();
    }
    
    /**
     * Clears the content container in every case, so the media view goes even for a null message.
     * A non-null message is shown in a freshly inflated layout, and null clears
     * disconnectedMessage. refreshMedia removes the layout again once the control's label is null.
     */
    protected final void showDisconnected(String message)
    {
        contentContainer.removeAllViews();
        
        if (message != null)
        {
            LayoutInflater inflater = 
                (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            disconnectedLayout = (LinearLayout)
                inflater.inflate(R.layout.active_meeting_disconnected, null);
            
            TextView disconnectedText = 
                (TextView)disconnectedLayout.findViewById(R.id.activeMeetingDisconnectedText);
            this.disconnectedMessage = message;
            disconnectedText.setText(disconnectedMessage);
            
            contentContainer.addView(disconnectedLayout);

        }
        else
            disconnectedMessage = null;
    }
    
    /**
     * Left screen edge of the content, from getContentLeft and 0 by default; the conversions add
     * offsetX to it.
     */
    public int getLeftPadding()
    {
    	return getContentLeft();
    }

    public int getTopPadding()
    {
    	return getContentTop();
    }
    
    protected int getViewportOffset() 
    {
        return 0;
    }

    protected void onMarkupsChanged() 
    {
    
    }

    protected int getCanvasOffset()
    {
        return 0;    
    }

    protected int getRightPadding()
    {
        return 0;    
    }
    
    /**
     * Subtracted from content y in updateLaserPosition and added back in toContentY; 0 by default.
     */
    protected int getCanvasHeight()
    {
        return 0;    
    }

    public final MarkupControl getControl() {
        return control;
    }

    protected static void resetStatic() { } 
    
    /**
     * Shows the progress bar again on display when the control is not yet ready; refreshMedia
     * hides it.
     */
    @Override
    protected void onShow() 
    {
        if (control != null)
        {
            if (!control.isReady() && mediaProgress != null)
                mediaProgress.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Applies the remote laser pointer's state. Nothing happens without a controller, while the
     * activity is paused, or while the disconnected message shows. An inactive pointer clears
     * queued playback and hides the image (INVISIBLE, not GONE) and the owner label. An active one
     * first stops this user's local pointer, then queues a MarkupPlaybackTask with the remote
     * points if the media is ready and has no label, and shows a non-empty owner name.
     */
    protected final void updatePointerState()
    {
        if ((FuzeMobile.getInstance().getPlaybackController() == null) ||
            (activity.paused) ||
            (disconnectedLayout != null && disconnectedLayout.isShown()))
        {
            return;
        }
        
        ControlHost controlHost = FuzeMobile.getInstance().getPlaybackController();
        
        LaserPointer laserControl = controlHost.getDialog(); 

        if (laserControl != null)
        {
            if (!laserControl.isActive())
            {
                taskQueue.clear();
                laserImage.setVisibility(View.INVISIBLE);
                showLaserUser(false, "");
            }
            else
            {
                if (pointerActive)
                    stopLaserPointer();
                
                Vector points = laserControl.getPoints();
                
                if (points != null && control != null && control.isReady() && control.getLabel() == null)
                {
                    MarkupPlaybackTask task = new MarkupPlaybackTask(this, points);
                    taskQueue.enqueue(task);                
                }
                
                String name = laserControl.getOwner();
                
                if (name != null && !name.equals(""))
                {
                    showLaserUser(true, name);
                }
            }
        }
    }
    
    /**
     * Places the laser image at a content point, reversing toContentX and toContentY and
     * subtracting half the bitmap to center it. With baseScale 2 and density 2 (page scale 1),
     * zooms of 1, panY 5, no FLASH_PAPER, and paddings, offsets and canvas height of 0, content
     * (100,100) lands at screen (100,110) before the half bitmap is taken off.
     */
    protected final void updateLaserPosition(double x, double y)
    {
        float density = activity.getResources().getDisplayMetrics().density;
        
        // ImageViewer2 uses baseScale as it is; other views divide it by the display density. A
        // non-positive result, such as the unfitted -1, falls back to 1.
        double pageScale = (this instanceof ImageViewer2) ? baseScale : baseScale / density;
        
        if (pageScale <= 0)
            pageScale = 1;
        
        double scaledPanY = panY;
        if (!control.getSource().getFeatures().contains("FLASH_PAPER"))
        {
            // The product is kept in a local, so panY itself is not changed.
            scaledPanY *= zoomY;
        }
        
        int paddingRoot =  (int)(getLeftPadding() + offsetX);
        int paddingTop =  (int)(getTopPadding() + offsetY);
        
        int paddingX = (int)(zoomX * pageScale * x * zoom + paddingRoot - (laserBitmap.getWidth()/2));
        int paddingY = (int)(pageScale * ((zoomY * (y - getCanvasHeight())) + (scaledPanY * density)) * zoom + paddingTop - (laserBitmap.getHeight()/2));
        
        if (laserImage != null)
        {
            laserImage.setPadding(paddingX, paddingY, 0, 0);
        }
    }
    
    /**
     * Screen x to content x: it removes the left padding plus offsetX (truncated to an int), then
     * divides by page scale times zoomX times zoom. With page scale 1, zoomX 2, zoom 1 and a left
     * edge of 10, screen 210 gives 100.
     */
    protected final double toContentX(double x)
    {
        float density = activity.getResources().getDisplayMetrics().density;
        
        double pageScale = (this instanceof ImageViewer2) ? baseScale : baseScale / density;

        if (pageScale <= 0)
            pageScale = 1;
        
        int paddingX = (int)(getLeftPadding() + offsetX);
        
        return (x - paddingX) / (pageScale * zoomX * zoom);
    }
    
    /**
     * Screen y to content y: it removes the top padding plus offsetY, undoes page scale and zoom,
     * subtracts the pan in screen units (panY times density, with zoomY applied unless
     * FLASH_PAPER), undoes zoomY and adds the canvas height. With page scale 1, zooms of 1, panY
     * 5, density 2 and zero top and canvas, screen 110 gives 100.
     */
    protected final double toContentY(double y)
    {
        float density = activity.getResources().getDisplayMetrics().density;
    
        double pageScale = (this instanceof ImageViewer2) ? baseScale : baseScale / density;
    
        if (pageScale <= 0)
            pageScale = 1;
        
        double scaledPanY = panY;
        if (!control.getSource().getFeatures().contains("FLASH_PAPER"))
        {
            scaledPanY *= zoomY;
        }
        
        int paddingTop = (int)(getTopPadding() + offsetY);
        
        return ((((y - paddingTop) / (pageScale * zoom)) - (scaledPanY * density)) / zoomY) + getCanvasHeight();
    }
    
    /**
     * Overridable entry that ends the local laser pointer; refreshRole calls it.
     */
    protected void endLaser()
    {
        stopLaserPointer();                             
    }
    
    /**
     * Records one laser sample in screen coordinates, 60 px above the finger to match where the
     * image is drawn. The first sample after a send gets timestamp 0 and sets startTime; later
     * ones get the ms elapsed since then.
     */
    private void addLaserPoint(float x, float y)
    {
        Date now = new Date();
        GeoPoint pt = new GeoPoint();
        
        if (startTime == 0)
        {
            pt.setTimestamp(0);
            startTime = now.getTime();
        }
        else
            pt.setTimestamp(now.getTime() - startTime);

        pt.setLatitude(x);
        pt.setLongitude(y - 60);
        
        // With stored times 0 and 50, a new 80 removes 50 because 50 - 0 < 100, leaving 0 and 80.
        // A new 120 then replaces 80 the same way, and adding 170 keeps 120, since 120 - 0 is not
        // below 100. The new sample itself is always appended.
        if (points.size() > 1)
        {
            // if the last two points are within a tenth of a second, drop the newer one
            try
            {
                GeoPoint last = (GeoPoint)points.elementAt(points.size() - 1);
                GeoPoint next = (GeoPoint)points.elementAt(points.size() - 2);
                
                if ((last.getTimestamp() - next.getTimestamp()) < 100)
                    points.removeElementAt(points.size() - 1);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
         }
        
        points.addElement(pt);
    }
    
    /**
     * Handles each touch unless the disconnected message shows or a dialog is open. It first
     * toggles the annotation panel, then drives the local laser pointer, then ends or starts the
     * mode's gesture on ACTION_UP or ACTION_DOWN. Finally it passes the event to the gesture
     * detector, whose onScroll and onLongPress feed back into scrolling and the laser pointer.
     */
    @Override
    protected void onTouch(MotionEvent e)
    {
        if (e != null && 
            (disconnectedLayout == null || !disconnectedLayout.isShown()) && 
            (dialog == null))
        {
            boolean swallowed = false;
            
            // Panel toggling is skipped during a scroll or without annotation rights. An event
            // that TouchGestureHelper reports as a touch event opens the panel and arms
            // awaitingRelease. Where that is supported and the erase button is enabled, it also
            // clicks the erase button.
            if ((!scrolling) && (canAnnotate()))
            {
                if (TouchGestureHelper.isTouchEvent(e))
                {
                    AnnotationPanel panel = 
                        ((ActiveContentPanel) activity.unregisterAttendeesReceiver()).annotationsPanel;

                    if (panel != null)
                    {
                        if (!panel.isPanelShowing())
                        {
                            panel.showPanel();
                            ((ActiveContentPanel) activity.unregisterAttendeesReceiver()).
                                annotationsButton.setSelected(true);
                            awaitingRelease = true;
                        }

                        if (TouchGestureHelper.isSupported() &&
                            panel.eraseButton.isEnabled())
                        {
                            panel.onClick(panel.eraseButton);
                        }
                    }
                }
                else if (awaitingRelease)
                {
                    awaitingRelease = false;

                    AnnotationPanel panel =
                        ((ActiveContentPanel) activity.unregisterAttendeesReceiver()).annotationsPanel;

                    if (panel != null && panel.isPanelShowing())
                    {
                        panel.hidePanel();
                        swallowed = true;
                    }
                }
            }

            if (!swallowed)
            {
                // In mode 0 with a live pointer, the image follows the finger, 60 px up and
                // centered, and the sample is recorded; lifting the finger ends the pointer.
                if (pointerActive && canAnnotate())
                {
                    if (mode == 0)
                    {
                        if (laserImage != null)
                        {
                            laserImage.setPadding(
                            		(int)e.getX() - (laserBitmap.getWidth()/2), 
                            		(int)e.getY() - 60 - (laserBitmap.getHeight()/2), 
                            		0, 
                            		0);
                            
                            laserImage.setVisibility(View.VISIBLE);
                        }
                        
                        addLaserPoint(e.getX(), e.getY());
                    }
                    
                    // did we end the pointer?
                    if (e.getAction() == MotionEvent.ACTION_UP)
                    {                        
                        stopLaserPointer();
                    }
                }
                    
                if (e.getAction() == MotionEvent.ACTION_UP)
                {
                    // Release ends any drag or pinch, so the anchors and lastDistance go back to
                    // -1.
                    dragAnchorX = -1;
                    dragX = -1;
                    dragY = -1;
                    lastDistance = -1;
                    
                    if (scrolling)
                    {
                        onSelectionCleared();                        
                        // A finished pan or zoom is shared with the others.
                        applyZoomTransform();
                    }
                    
                    dragging = false;

                    // A markup left over in laser mode is dropped locally and never recorded.
                    if (mode == 0 && currentMarkup != null)
                    {
                        if (markups != null)
                            markups.remove(currentMarkup);
                        onMarkupsChanged();

                        markupView.removeAnnotation(currentMarkup);
                        currentMarkup = null;
                    }
                    else if (mode == 1)
                    {
                        if (!canAnnotate() && currentMarkup != null)
                        {
                            if (markups != null)
                                markups.remove(currentMarkup);
                            onMarkupsChanged();
                            markupView.removeAnnotation(currentMarkup);
                            currentMarkup = null;
                        }
                        if (currentMarkup != null && scrolling)
                        {
                            FuzeMobile.getInstance().getPlaybackController().updateRecord(
                                currentMarkup, 
                                control.getSource().getId(), 
                                false);
                            currentMarkup = null;
                        }
                    }
                    else if (mode == 2)
                    {
                        if (selectedMarkups != null)
                        {
                            int count = selectedMarkups.size();
                            
                            for (int i = 0; i < count; ++i)
                            {   
                                FuzeMobile.getInstance().getPlaybackController().updateRecord(
                                    (Markup)selectedMarkups.get(i),
                                    control.getSource().getId(), 
                                    true);
                            }
                            selectedMarkups = null;
                        }
                        markupView.setHighlight(null);
                        markupView.removeAnnotation((Markup)null);
                    }
                    else if (mode == 3)
                    {
                        if (selectedMarkups == null || !scrolling || selectedMarkups.size() == 0)
                        {
                            if (currentMarkup != null && scrolling)
                                FuzeMobile.getInstance().getPlaybackController().updateRecord(
                                    currentMarkup, 
                                    control.getSource().getId(), 
                                    false);
                        }
                        else if (selectedMarkups != null && scrolling && selectedMarkups.size() > 0)
                        {
                            int count = selectedMarkups.size();
                            for (int i = 0; i < count; ++i)
                            {
                                FuzeMobile.getInstance().getPlaybackController().updateRecord(
                                    (Markup)selectedMarkups.get(i),
                                    control.getSource().getId(), 
                                    false);
                            }
                        }
                    }
                    
                    // Both are reset after every release, whatever the mode.
                    scrolling = false;
                    currentMarkup = null;
                }
                else if (e.getAction() == MotionEvent.ACTION_DOWN)
                {
                    // A press in mode 2 or 3 starts a new selection from the point under the
                    // finger; mode 2 also starts an empty highlight rectangle.
                    if (mode == 2)
                    {
                        markupView.setHighlight(new Rect());
                        selectedMarkups = new ArrayList();
                        selectMarkups(e, false, false);
                    }
                    else if (mode == 3)
                    {
                        selectedMarkups = new ArrayList();
                        selectMarkups(e, false, false);
                    }    
                    else if (mode == 1)
                    {
                        // A single-finger press with tool 4 or 5 opens the text dialog at that
                        // point and returns, so neither the erase state nor the gesture detector
                        // sees this press.
                        if (!CameraProvider.getInstance().isMultiTouch(e) && 
                            (AnnotationPanel.toolType == 4 || 
                             AnnotationPanel.toolType == 5))
                        {
                            showTextDialog(new PointF(e.getX(), e.getY()), null, null);
                            return;
                        }
                    }
                }
                
                // The erase state is refreshed after each handled event, before the gesture
                // detector runs.
                AnnotationPanel panel = 
                    ((ActiveContentPanel) activity.unregisterAttendeesReceiver()).annotationsPanel;
                if (panel != null) 
                    panel.refreshEraseState();
                
                gestureDetector.onTouchEvent(e);
            }
        }
    }
    
    /**
     * Opens the text entry dialog, which cannot be cancelled. pt is the screen position for a new
     * markup. An edit of an existing Text or Note passes null for pt and the markup as sticky,
     * with its text filled in.
     */
    private void showTextDialog(PointF pt, String initText, Markup sticky)
    {
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.markup_enter_text_dialog);
        dialog.setCancelable(false);
        EditText editText = (EditText)dialog.findViewById(R.id.markupDialogEditText);
        
        if (initText != null && !"".equals(initText))
            editText.setText(initText);
        
        Button confirm = 
            (Button)dialog.findViewById(R.id.markupDialogConfirmButton);
        confirm.setOnClickListener(new TextMarkupConfirmListener(this, editText, pt, sticky));
        Button cancel = 
            (Button)dialog.findViewById(R.id.markupDialogCancelButton);
        cancel.setOnClickListener(new DialogDismissListener(this));
        dialog.show();
    }
    
    /**
     * Moves the first selected markup with the finger. The first call only records the
     * content-space anchor; each later call shifts the markup by the change since the previous
     * call and moves the anchor. Anchor (100,50) and new point (110,45) give deltaX -10 and deltaY
     * 5, so x grows by 10 and y shrinks by 5. Nothing happens while selectedMarkups is null.
     */
    protected final void dragSelection(MotionEvent e)
    {
        if (selectedMarkups != null)
        {
            if (dragX == -1)
            {
                dragX = (int)toContentX(e.getX());
                dragY = (int)toContentY(e.getY());
            }
            else
            {                                            
                int newDragX = (int)toContentX(e.getX());
                int newDragY = (int)toContentY(e.getY());
                
                if (selectedMarkups.size() > 0)
                {
                    int deltaX = dragX - newDragX;
                    int deltaY = dragY - newDragY;

                    Markup markup = (Markup)selectedMarkups.get(0);
                    // A freehand markup moves each stored point in place, and its start and end
                    // follow the first and last point. A one-point stroke updates only its start.
                    if (markup.getType().equals("Freehand"))
                    {
                        int pointCount = markup.getData().getPoints().size();
                        
                        for (int i = 0; i < pointCount; ++i)
                        {
                        	double[] pt = (double[])markup.getData().getPoints().get(i);
                            
                        	pt[0] -=  deltaX;
                        	pt[1] -= deltaY;
                            
                            if (i == 0)
                            {
                                markup.setStartX((int)pt[0]);
                                markup.setStartY((int)pt[1]);
                            }
                            else if (i == (pointCount - 1))
                            {
                                markup.setEndX((int)pt[0]);
                                markup.setEndY((int)pt[1]);
                            }
                        }
                    }
                    else
                    {
                        markup.setStartX(markup.getStartX() - deltaX);
                        markup.setStartY(markup.getStartY() - deltaY);
                        markup.setEndX(markup.getEndX() - deltaX);
                        markup.setEndY(markup.getEndY() - deltaY);
                    }
                    
                    onMarkupsChanged();
                    markupView.refresh();
                }
                
                dragX = newDragX;
                dragY = newDragY;
            }
        }
    }

    /**
     * Builds or extends the current shape from two screen points, converted here to content
     * coordinates; one drag calls it repeatedly with the same currentMarkup. Unless dragging, each
     * call sets type and start from the arguments, and every call sets end, color, stroke width
     * and alpha. An unlisted tool number returns before anything is set, although a new empty
     * markup may already be held in currentMarkup.
     */
    protected final void addShape(
        int startX, int startY, int endX, int endY, int color, int strokeWidth, int alpha,
            int pageNum)
    {
        int toolType = AnnotationPanel.toolType;
        
        if (currentMarkup == null)
        {
            currentMarkup = new Markup(null);
            
            currentMarkup.setAlias(Long.toString(SystemClock.elapsedRealtime()));
        }
        
        startX = (int)toContentX(startX);
        startY = (int)toContentY(startY);
        endX = (int)toContentX(endX);
        endY = (int)toContentY(endY);

        // Tool 5 and any number not listed return here.
        if (!dragging)
        {
            switch(toolType)
            {
                case 1:
                    currentMarkup.setType("Line");
                    break;
                case 2:
                    currentMarkup.setType("Arrow");
                    break;
                case 3:
                    currentMarkup.setType("Double");
                    break;
                case 4:
                    currentMarkup.setType("Text");
                    break;
                case 6:
                    currentMarkup.setType("Freehand");
                    break;
                case 7:
                    currentMarkup.setType("Ellipse");
                    break;
                case 8:
                    currentMarkup.setType("Rectangle");
                    break;
                case 9:
                    currentMarkup.setType("Triangle");
                    break;
                default:
                    return;
            }
            
            currentMarkup.setStartX(startX);
            currentMarkup.setStartY(startY);
        }
        
        currentMarkup.setEndX(endX);
        currentMarkup.setEndY(endY);
        currentMarkup.getData().setColor(color);
        currentMarkup.getData().setStrokeWidth(strokeWidth);
        // alpha is stored through setScale as a double.
        currentMarkup.getData().setScale((double)alpha);
        
        // freehand markups also keep every point of the stroke
        if (currentMarkup.getType().equals("Freehand"))
        {
            if (currentMarkup.getData().getPoints().size() == 0)
            {                        
                currentMarkup.getData().getPoints().add(new double[] {startX, startY});
            }

            currentMarkup.getData().getPoints().add(new double[] {endX, endY});
        }
        
        // The layer key comes from pageNum alone, with -1 meaning 0; a missing vector is created
        // in the markup table and becomes markups.
        Integer layerKey = pageNum == -1 ? new Integer(0) : new Integer(pageNum);
        Vector addTo = 
            (Vector)control.getSource().getMarkupTable().get(layerKey);
        
        if (addTo == null)
        {
            addTo = new Vector();

            control.getSource().getMarkupTable().put(layerKey, addTo);
                    
            markups = addTo;
        }

        if (control instanceof DocSharedObject)
        {
            currentMarkup.getData().setPage(
                ((DocSharedObject)control).getCurrentPageIndex() + 1);
        }
        
        // A non-zero layer is kept; only a markup still on 0 takes the key.
        if (currentMarkup.getLayer() == 0)
            currentMarkup.setLayer(layerKey.intValue());
        
        if (!addTo.contains(currentMarkup)) // happens on the first add
            addTo.add(currentMarkup);
        
        onMarkupsChanged();
        
        markupView.setVisibility(View.VISIBLE);
        markupView.refresh();
    }
    
    /**
     * Hit-tests the current layer's markups against a touch and updates shape handles and the
     * selection. The layer key is the video time truncated to an int, the page index times 1000
     * for paper documents, or else 0. Markups are walked from last to first, so the last in the
     * list wins. With selectAll set, as setMode(0) does, this only hides the handles of each
     * shape.
     */
    private void selectMarkups(MotionEvent e, boolean selectAll, boolean activate) {
        
        if (control == null)
            return;
        
        Integer key = new Integer(0);
        PointF pt = e != null ? new PointF(e.getX(), e.getY()) : null;
    
        if (control instanceof VideoSharedObject)
        {
            key = (int)((VideoSharedObject)control).getTime();
        }
        else if (control instanceof DocSharedObject)
        {
            if (((DocSharedObject)control).getSource().getFeatures()
                    .contains("DOCUMENT_PAPER"))
            {
                key = new Integer(((DocSharedObject)control)
                        .getCurrentPageIndex() * 1000);
            } else {
                key = new Integer(0);
            }
        }
        
        Vector line = 
            (Vector)control.getSource().getMarkupTable().get(key);
        
        if (line != null)
        {
            int count = line.size();
            
            int hits = 0;
            
            if (selectedMarkups != null)
                selectedMarkups.clear();
            
            for (int i = count - 1; i >= 0; --i)
            {
                Markup markup = (Markup)line.elementAt(i);

                Shape shape = 
                    ((Shape)markupView.getAnnotations().get(markup.getName()));
                if (shape != null)
                {
                    shape.setShowHandles(false);
                    shape.setShowEndCaps(false);
                    
                    // Only onLongPress in mode 3 passes activate. A long press on a Text while
                    // tool 4 is chosen, or on a Note while tool 5 is chosen, opens its editor and
                    // returns before the refresh.
                    if (activate && e != null && 
                        ((markup.getType().equals("Text") && AnnotationPanel.toolType == 4) ||
                         (markup.getType().equals("Note") && AnnotationPanel.toolType == 5)) && 
                        shape.hitTest(pt, shape.getTouchRadius()))
                    {
                        showTextDialog(null, markup.getData().getText(), markup);
                        
                        return;
                    }
                    else if (!selectAll)
                    {                    
                        if (shape != null)
                        {
                            int x = (int)toContentX(e.getX());
                            int y = (int)toContentY(e.getY());
                            
                            int adjusted;
                            
                            // End-point tolerance in content units is 15 times baseScale for video
                            // and 15 divided by it otherwise, so baseScale 0.5 gives 30 on a
                            // document.
                            if (control instanceof VideoSharedObject)
                            {
                                adjusted = (int)(15 * baseScale);
                            }
                            else
                            {
                                adjusted = (int)(15 / baseScale);
                            }
                            
                            float adjustedTouchRadius = shape.getTouchRadius();
                            
                            // Only the first hit counts. An end point within tolerance is selected
                            // in mode 2 and otherwise grabbed, so that addShape moves its end; a
                            // hit on the shape itself only adds it to the selection.
                            if (hits == 0)
                            {
                                if ((Math.abs(markup.getEndX() - x) <= adjusted) &&
                                    (Math.abs(markup.getEndY() - y) <= adjusted))
                                {
                                    shape.setShowHandles(true);
                                    shape.setShowEndCaps(true);
                                    if (mode == 2)
                                    {  
                                        if (selectedMarkups != null)
                                            if (!selectedMarkups.contains(markup))
                                                selectedMarkups.add(markup);
                                    }
                                    else
                                    {            
                                        currentMarkup = markup;
                                        dragging = true;
                                    }
                                    ++hits;
                                }
                                else if (shape.hitTest(pt, adjustedTouchRadius))
                                {
                                    shape.setShowHandles(true);
                                    shape.setShowEndCaps(true);
                                    if (selectedMarkups != null)
                                        if (!selectedMarkups.contains(markup))
                                            selectedMarkups.add(markup);

                                    ++hits;
                                }
                            }
                        }
                    }
                }
            }
        }
        markupView.refresh();
   }
    
   /**
    * Selects markups whose start-to-end segment meets the rectangle spanned by the two points in
    * content coordinates; selectedMarkups must not be null. The segment is clipped to the
    * rectangle's x range, its y values at the clipped ends are found, and the two y ranges are
    * intersected. For rectangle (0,0)-(10,10) and segment (5,-5)-(15,5), x clips to 5..10, y runs
    * -5..0, and the overlap is the single value 0, which counts as a hit.
    */
   protected final void selectInArea(int startX, int startY, int endX, int endY)
   {
       Integer key = new Integer(0);

       if (control instanceof VideoSharedObject)
       {
           key = (int)((VideoSharedObject)control).getTime();
       }
       else if (control instanceof DocSharedObject)
       {
           if (((DocSharedObject)control).getSource().getFeatures()
                   .contains("DOCUMENT_PAPER"))
           {
               key = new Integer(((DocSharedObject)control).getCurrentPageIndex() * 1000);
           } else {
               key = new Integer(0);
           }
       }

       Vector line = 
           (Vector)control.getSource().getMarkupTable().get(key);
       
       if (line != null)
       {
           int count = line.size();
           
           selectedMarkups.clear();
           
           for (int i = count - 1; i >= 0; --i)
           {
               Markup markup = (Markup)line.elementAt(i);

               int mStartX1 = markup.getStartX();
               int mStartY1 = markup.getStartY();                    
               int mStartX2 = markup.getEndX();
               int mStartY2 = markup.getEndY();
               Shape shape = (Shape)markupView.getAnnotations().get(markup.getName());
               if (shape != null)
               {
                   shape.setShowHandles(false);
                   shape.setShowEndCaps(false);
                   
                    // bounds of the user defined selection rectangle
                    double xmin = Math.min(startX, endX);
                    double ymin = Math.min(startY, endY);
                    double xmax = Math.max(startX, endX);
                    double ymax = Math.max(startY, endY);

                    double x1 = mStartX1; // with points at a line end
                    double y1 = mStartY1;
                    double x2 = mStartX2;
                    double y2 = mStartY2;
                    
                    double lineMaxX, lineMinX;
                    if (x1 > x2)
                    {
                        lineMaxX = x1;
                        lineMinX = x2;
                    }
                    else
                    {
                        lineMaxX = x2;
                        lineMinX = x1;
                    }
                    
                    // clip the selection's x range to the line's x range
                    if (lineMaxX <= xmax)
                        xmax = lineMaxX;
                    if (lineMinX >= xmin)
                        xmin = lineMinX;
                    
                    boolean hit;
                    
                    if (xmin > xmax)
                    {
                        hit = false;
                    }
                    else
                    {
                        // For a near-vertical segment, the y values of its ends are kept
                        // unchanged.
                        if (Math.abs(x2 - x1) > 0.0000001)
                        {
                            // y-values of the line at the clipped x range
                            double m = (y2 - y1) / (x2 - x1);
                            double t = y1 - m * x1;
                            y1 = m * xmin + t;
                            y2 = m * xmax + t;
                        }
                        // Ordered so that y1 holds the larger value before the y ranges are
                        // intersected.
                        if (y1 <= y2)
                        {
                            double tmp = y2;
                            y2 = y1;
                            y1 = tmp;
                        }
                        if (y1 <= ymax)
                            ymax = y1;
                        if (y2 >= ymin)
                            ymin = y2;
                        
                        // nothing of the line in the selection rectangle if ymin > ymax
                        hit = ymin <= ymax;
                    }
                   
                   // A hit shows handles but not end caps, unlike selectMarkups.
                   if (hit)
                   {
                       shape.setShowHandles(true);
                       
                       if (!selectedMarkups.contains(markup))
                           selectedMarkups.add(markup);
                   }
               }
           }
       }
       markupView.refresh();
  }

    /**
     * Ignored without an event or annotation rights, or while the disconnected message or the
     * progress bar shows. Mode 3 opens the editor for a Text or Note under the finger, and mode 0
     * starts the local laser pointer if a laser control exists.
     */
    @Override
    public void onLongPress(MotionEvent event)
    {
        if (event == null || !canAnnotate() || 
            (disconnectedLayout != null) && disconnectedLayout.isShown() ||
            (mediaProgress != null && mediaProgress.isShown()))
            return;
        
        if (mode == 3)
        {
            selectMarkups(event, false, true);
        }
        else if (mode == 0)
        {
            // start the laser pointer at the pressed position
            System.out.println("onLongPress e.getX() " + event.getX());
            System.out.println("onLongPress e.getY() " + event.getY());
            ControlHost controlHost =  FuzeMobile.getInstance().getPlaybackController();            
            
            LaserPointer laserControl = controlHost.getDialog(); 

            if (laserControl != null)
            {
                // Start order: mark the pointer live, show the image 60 px above the finger, tell
                // the laser control, begin a fresh batch with this point at timestamp 0, then
                // replace any earlier poll timer with one that runs at once and every 500 ms.
                pointerActive = true;
            
                if (laserImage != null)
                {
                    laserImage.setPadding(
                    		(int)event.getX() - (laserBitmap.getWidth()/2), 
                    		(int)event.getY() - 60 - (laserBitmap.getHeight()/2), 
                    		0, 
                    		0);
                    
                    laserImage.setVisibility(View.VISIBLE);
                }
                
                laserControl.startPointer();

                points = new Vector();
                startTime = 0;
                addLaserPoint(event.getX(), event.getY());
                
                if (pollTimer != null)
                    pollTimer.cancel();
                pollTimer = new Timer();
                pollTask = new PollTimerTask(this);
                pollTimer.schedule(pollTask, 0, 500);
                
                String name = meeting.getLaserUser();
                
                if (name != null && !name.equals(""))
                {
                    showLaserUser(true, name);
                }
            }
        }
    }
    
    /**
     * The name label is changed only when activity.unregisterAttendeesReceiver() returns an
     * ActiveContentPanel.
     */
    private void showLaserUser(boolean visible, String userName)
    {
        if (activity.unregisterAttendeesReceiver() instanceof ActiveContentPanel)
        {
            ((ActiveContentPanel) activity.unregisterAttendeesReceiver()).showLaserUser(visible, userName);
        }                 
    }

    @Override
    public boolean onDown(MotionEvent arg0) 
    {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent arg0, MotionEvent arg1, float arg2, float arg3) 
    {
        return false;
    }

    /**
     * Any scroll marks the gesture for the ACTION_UP handling; nothing moves here.
     */
    @Override
    public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2, float arg3) 
    {
        scrolling = true;
        
        return true;
    }

    @Override
    public void onShowPress(MotionEvent arg0) 
    {
    
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) 
    {
        return false;
    }
    
    /**
     * Horizontal screen offset of the content before offsetX, the same one toContentX removes.
     */
    public final int getPanX() {
        return getLeftPadding();
    }
    
    /**
     * Truncated to an int.
     */
    public final int getPanY() {
        return (int) panY;
    }

    protected Vector getMarkups() {
        return markups;
    }
    
    protected void onSelectionCleared()
    {
       
    }
    
    /**
     * False unless a controller, a focused item and its settings all exist and the settings mark
     * this user as presenter.
     */
    protected static boolean isPresenting() {
        ControlHost controlHost = FuzeMobile.getInstance().getPlaybackController();
        return controlHost != null && controlHost.getFocusedItem() != null 
            && controlHost.getFocusedItem().getSettings() != null 
            && controlHost.getFocusedItem().getSettings().isPresenter();
    }
    
    /**
     * False unless a controller, a focused item and its settings all exist and the settings allow
     * annotation.
     */
    protected static boolean canAnnotate() {
        ControlHost controlHost = FuzeMobile.getInstance().getPlaybackController();
        return controlHost != null && controlHost.getFocusedItem() != null 
            && controlHost.getFocusedItem().getSettings() != null 
            && controlHost.getFocusedItem().getSettings().isAnnotationAllowed();
    }
    
    public boolean canSelect()
    {
        return true;
    }

    /**
     * Mode 2 is not stored in lastMode. Entering mode 0 hides the handles of the shapes on the
     * current layer.
     */
    public final void setMode(int mode) {
        
        this.mode = mode;
        
        if (this.mode != 2)
            lastMode = this.mode;
        
        if (this.mode == 0)
        {
            selectMarkups(null, true, false);
        }
    }

    public final int getLastMode()
    {
        return lastMode;  
    }
    
    public final int getMode()
    {
        return mode;  
    }

    public void onSelectionChanged(int index) 
    {
    
    }
    
    /**
     * Stops the local laser pointer. Pending playback and the poll timer are cancelled on every
     * call, but the laser control is told and the image and name are hidden only when the pointer
     * was live, so a second call sends nothing. pointerActive ends false even without a laser
     * control.
     */
    private void stopLaserPointer()
    {
        // stop the poll timer and any pending laser playback
        if (taskQueue != null)
            taskQueue.clear();
        
        if (pollTimer != null)
            pollTimer.cancel();    
        
        ControlHost controlHost =  FuzeMobile.getInstance().getPlaybackController();            
       
        LaserPointer laserControl = controlHost.getDialog(); 

        if (laserControl != null)
        {
            if (pointerActive)
            {
                laserControl.stopPointer();
                
                if (laserImage != null)
                    laserImage.setVisibility(View.INVISIBLE);
                 
                showLaserUser(false, "");
            }
        }
        
        pointerActive = false;        
    }    
    
    /**
     * Average of the first two pointers; the event must hold at least two.
     */
    protected static PointF midpoint(MotionEvent event) {
      PointF point = new PointF();
      float x = event.getX(0) + event.getX(1);
      float y = event.getY(0) + event.getY(1);
      point.set(x / 2, y / 2);
      return point;
   }
    
    /**
     * Largest scale, capped at 1, that fits the content in the given size. Content 2000x1000 in
     * 1000x800 gives min(0.5, 0.8) = 0.5, while 500x400 in the same space gives 1, so content is
     * never enlarged.
     */
    protected static float fitScale(float contentWidth, float contentHeight,
        int dimensionWidth, int dimensionHeight)
    {
        float panelWidth = dimensionWidth;
        float panelHeight = dimensionHeight;
        
        float baseXScale = Math.min(panelWidth / contentWidth, 1.0f);
        float baseYScale = Math.min(panelHeight / contentHeight, 1.0f);
        float baseScale = Math.min(baseXScale, baseYScale);
        
        return baseScale;
    }
    
    /**
     * Lets the subclass pick its markups again before counting; a null list counts as 0.
     */
    protected int getMarkupCount() {
        onMarkupsChanged();
        
        return markups != null ? markups.size() : 0;
    }
 
    // ---- Content loading. One chain: each name is the one a subclass overrides, and each
    // default passes on to the next, so a caller reaches whichever one the subclass implements.
    
    /**
     * Runs on the main looper once the media is ready (see refreshMedia): loads the content again.
     */
    final void reset()
    {
        reload();
    }
    
    /**
     * Each default forwards down the chain, ending in the empty loadHtml.
     */
    protected void reload()
    {
        refreshView();
    }
    
    protected void refreshView()
    {
        loadImage();
    }
    
    protected void loadImage()
    {
        loadData();
    }
    
    protected void loadData()
    {
        loadHtml();
    }
    
    protected void loadHtml()
    {
    
    }
    
    /**
     * Shows the progress while the media is loading, otherwise loads it (refreshMedia).
     */
    protected final void refreshDisplay()
    {
        refreshMedia();
    }
    
    /**
     * Same as refreshDisplay.
     */
    protected final void requestUpdate()
    {
        refreshMedia();
    }
    
    /**
     * The shared object of the media changed ("fuze-media-updated").
     */
    protected void refresh()
    {
        onRefreshed();
    }
    
    /**
     * The default chain ends in refreshMedia.
     */
    protected void onRefreshed()
    {
        onMediaPropertyChange();
    }
    
    protected void onMediaPropertyChange()
    {
        refreshMedia();
    }
    
    /**
     * Called when the media is ready, before it is loaded: picks the markups shown.
     */
    protected void onInitialized()
    {
        initOverlays();
    }
    
    protected void initOverlays()
    {
    
    }
    
    /**
     * Called at the end of clearViews.
     */
    protected void onHideView()
    {
    
    }
    
    protected void onStop()
    {
    
    }
    
    protected void onDestroy()
    {
    
    }
    
    /**
     * Sends the visible region to the others after a pan or zoom; called on release after a
     * scroll. Subclasses that share a viewport override one of the two names.
     */
    protected void applyZoomTransform()
    {
        applyTransform();
    }
    
    protected void applyTransform()
    {
    
    }
    
    // ---- Messages
    
    protected void showMessage(String message)
    {
        // The message helpers all go to showDisconnected, so a null message just clears the
        // content container.
        showDisconnected(message);
    }
    
    protected final void setLabel(String message)
    {
        showDisconnected(message);
    }
    
    protected final void showPlaceholder(String message)
    {
        showDisconnected(message);
    }
    
    /**
     * The media is still being processed by the server. The view keeps its progress bar until the
     * next "fuze-media-updated" without the processing flag loads it.
     */
    static void showProcessing()
    {
    
    }
    
    // ---- Geometry
    
    public int getContentLeft()
    {
        return 0;
    }
    
    public int getContentTop()
    {
        return 0;
    }
    
    public double getScale()
    {
        return baseScale;
    }
    
    /**
     * Width of the shown content in dp; 0 while nothing is shown.
     */
    protected int getImageWidthDp()
    {
        return 0;
    }
    
    protected int getSourceWidth()
    {
        return 0;
    }
    
    protected int getSourceHeight()
    {
        return 0;
    }
    
    public boolean isFullScreen()
    {
        return true;
    }
    
    /**
     * Only the media view is affected; nothing happens until a subclass sets it.
     */
    public void setViewsVisibility(int visibility)
    {
        if (mediaView != null)
            mediaView.setVisibility(visibility);
    }
    
    final boolean isActive()
    {
        // True only while the layout is on screen and the activity is not paused.
        return mediaLayout != null && mediaLayout.isShown() && !activity.paused;
    }
    
    /**
     * Image and source coordinates here are the same content coordinates that toContentX and
     * toContentY give.
     */
    protected final double toImageX(float x)
    {
        return toContentX(x);
    }
    
    protected final double toImageY(float y)
    {
        return toContentY(y);
    }
    
    protected final double toSourceX(float x)
    {
        return toContentX(x);
    }
    
    protected final double toSourceY(float y)
    {
        return toContentY(y);
    }
    
    protected static PointF getPinchCenter(MotionEvent event)
    {
        return midpoint(event);
    }
    
    protected static PointF getFocusPoint(MotionEvent event)
    {
        return midpoint(event);
    }
    
    /**
     * Both names compute fitScale.
     */
    protected static float computeFitScale(float contentWidth, float contentHeight,
        int dimensionWidth, int dimensionHeight)
    {
        return fitScale(contentWidth, contentHeight, dimensionWidth, dimensionHeight);
    }
    
    protected static float computeFitRatio(float contentWidth, float contentHeight,
        int dimensionWidth, int dimensionHeight)
    {
        return fitScale(contentWidth, contentHeight, dimensionWidth, dimensionHeight);
    }
    
    // ---- Markups
    
    protected final void moveAnnotation(
        int startX, int startY, int endX, int endY, int color, int strokeWidth, int alpha,
            int pageNum)
    {
        // Moving and adding both go through addShape; dragging and currentMarkup decide whether an
        // existing markup is moved.
        addShape(startX, startY, endX, endY, color, strokeWidth, alpha, pageNum);
    }
    
    protected final void addMarkup(
        int startX, int startY, int endX, int endY, int color, int strokeWidth, int alpha,
            int pageNum)
    {
        addShape(startX, startY, endX, endY, color, strokeWidth, alpha, pageNum);
    }
    
    /**
     * The stroke and region helpers all select by area.
     */
    protected final void drawStroke(int startX, int startY, int endX, int endY)
    {
        selectInArea(startX, startY, endX, endY);
    }
    
    protected final void selectRegion(int startX, int startY, int endX, int endY)
    {
        selectInArea(startX, startY, endX, endY);
    }
    
    protected final void superSelectMarkups(int startX, int startY, int endX, int endY)
    {
        selectInArea(startX, startY, endX, endY);
    }
    
    /**
     * Each of these drags the selection.
     */
    protected final void pointAt(MotionEvent e)
    {
        dragSelection(e);
    }
    
    protected final void drawPendingStroke(MotionEvent e)
    {
        dragSelection(e);
    }
    
    protected final void updateFreehand(MotionEvent e)
    {
        dragSelection(e);
    }
    
    /**
     * The markups of the source changed ("fuze-markups-updated"): subclasses pick them again.
     */
    final void clearMarkups()
    {
        onMarkupsChanged();
    }
    
    /**
     * Tool 4 gives Text and 5 gives Note, as in addTextMarkup.
     */
    static boolean isTextModeActive()
    {
        return AnnotationPanel.toolType == 4 || AnnotationPanel.toolType == 5;
    }
    
    public boolean isAnnotationEnabled()
    {
        // Follows canSelect, which is true by default.
        return canSelect();
    }
    
    /**
     * Selects the annotation toolbar page, which is the touch mode (0 laser, 1 draw, 2 erase, 3
     * select).
     */
    public final void setPage(int page)
    {
        setMode(page);
    }
    
    // ---- Roles and laser pointer
    
    static boolean isPresenter()
    {
        return isPresenting();
    }
    
    static boolean isAnnotator()
    {
        return canAnnotate();
    }
    
    /**
     * Only the presenter pans and zooms; the others follow the shared viewport.
     */
    static boolean isZoomAllowed()
    {
        return isPresenting();
    }
    
    static boolean isPannable()
    {
        return isPresenting();
    }
    
    /**
     * The local user's role changed: a pointer the user may no longer drive is stopped.
     */
    final void refreshRole()
    {
        endLaser();
    }
    
    /**
     * Sends the gathered laser samples.
     */
    final void poll()
    {
        sendLaserPoints();
    }
    
    /**
     * Applies the remote laser pointer's state.
     */
    final void refreshSession()
    {
        updatePointerState();
    }
    
    /**
     * Moves the laser image to a content point.
     */
    final void showPoint(double x, double y)
    {
        updateLaserPosition(x, y);
    }
}
