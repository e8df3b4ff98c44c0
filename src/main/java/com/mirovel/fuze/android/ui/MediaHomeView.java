/*
 * Abstract home overlay that shows one media window of a meeting and drives a shared laser pointer
 * over it. The constructor builds everything only when the status service exists: it inflates the
 * media layout, binds the named window's controller, and registers receivers for progress, media,
 * markup and laser updates, which clearViews unregisters. A long press by an attendee claims the
 * pointer and starts a 500 ms timer that sends buffered touch points, while onTouchEvent makes the
 * dot follow the finger. Remote laser updates are queued on the task queue and positioned through
 * moveLaser. onBell stops all of this and releases the pointer.
 */
package com.mirovel.fuze.android.ui;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mirovel.fuze.android.FuzeMobile;
import com.mirovel.fuze.android.R;
import com.mirovel.fuze.android.control.MeetingView;
import com.mirovel.fuze.android.control.sharedobject.LaserPointerSharedObject;
import com.mirovel.fuze.android.control.sharedobject.MediaController2;
import com.mirovel.fuze.android.meeting.Meeting;
import com.mirovel.fuze.android.meeting.TimedPoint;
import com.mirovel.task.TaskQueue;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public abstract class MediaHomeView extends HomeOverlayView implements GestureDetector.OnGestureListener {
    protected ViewGroup contentView;
    protected Meeting mediaItem;
    LinearLayout errorLayout;
    protected ViewGroup mediaContainer;
    protected ViewGroup mediaLayout;
    protected MarkupView markupView;
    protected MediaController2 mediaSession;
    /**
     * Queue that runs incoming laser point timelines. It is cleared whenever the laser stops or
     * goes inactive.
     */
    private TaskQueue scheduler;
    protected GestureDetector gestureDetector;
    protected Bitmap laserBitmap;
    protected ImageView laserPointer;
    protected ProgressBar progressBar;
    protected String errorMessage;
    protected float offsetX;
    protected float offsetY;
    /**
     * Starts at -1. The laser math divides it by display density and treats any non-positive
     * result as 1.
     */
    protected double baseScale;
    protected double minScale;
    protected int viewWidth;
    /**
     * Content scroll. In laser math it is multiplied by contentScale, except for media types
     * containing "FLASH_PAPER".
     */
    protected double scrollOffset;
    protected double zoomFactor;
    protected double contentScale;
    protected Vector markupList;
    protected double viewScale;
    protected double lastTapDistance;
    private TimerTask pollTask;
    private Timer pollTimer;
    private BroadcastReceiver updateReceiver;
    private BroadcastReceiver markupReceiver;
    private BroadcastReceiver progressReceiver;
    private BroadcastReceiver laserReceiver;
    /**
     * True only while this device holds the pointer after a long press. onBell clears it.
     */
    private boolean laserActive = false;
    private boolean laserReceiverRegistered = false;
    private ImageView errorImage;
    /**
     * Time of the first buffered point. It is 0 while the buffer is empty, so the next point is
     * stamped 0; the timer task resets it after each send.
     */
    long startTime;
    /**
     * Buffer of TimedPoint values waiting to be sent. A new Vector replaces it on each long press,
     * so it stays null until the first one.
     */
    Vector markups;

    public MediaHomeView(ViewGroup contentView, FuzeHomeActivity activity, Meeting mediaItem, String windowName) {
        super(contentView, activity);
        this.offsetX = 0.0f;
        this.offsetY = 0.0f;
        this.baseScale = -1.0d;
        this.minScale = -1.0d;
        this.scrollOffset = 0.0d;
        this.zoomFactor = 1.0d;
        this.contentScale = 1.0d;
        this.viewScale = 1.0d;
        this.lastTapDistance = -1.0d;
        FuzeMobile mobile = FuzeMobile.getInstance();
        // Without a status service, every view, receiver and scheduler field stays null.
        // clearViews then skips unregistering because laserReceiver is null.
        if (mobile.getStatusService() != null) {
            activity.findViewById(R.id.homeLayoutBackgroundView).setVisibility(View.GONE);
            this.mediaItem = mediaItem;
            // "layout_inflater" is the name of the Context.LAYOUT_INFLATER_SERVICE system service.
            this.mediaLayout = (ViewGroup) ((LayoutInflater) activity.getSystemService("layout_inflater")).inflate(R.layout.media_layout, null);
            contentView.addView(this.mediaLayout);
            this.mediaContainer = (ViewGroup) this.mediaLayout.findViewById(R.id.mediaMainLayout);
            if (mobile.getStatusService() != null) {
                this.mediaSession = ((FuzeMobile) activity.getApplication()).getStatusService().getWindow(windowName);
            }
            // getWidth returns 0 if the container has not been laid out yet.
            this.viewWidth = contentView.getWidth();
            this.gestureDetector = new GestureDetector(this);
            int visibility = -1;
            int progress = -1;
            if (this.progressBar != null) {
                progress = this.progressBar.getProgress();
                visibility = this.progressBar.getVisibility();
            }
            this.progressBar = (ProgressBar) this.mediaLayout.findViewById(R.id.meetingsMediaProgressBar);
            if (this.progressBar != null) {
                // Progress values are on a 0 to 100 scale.
                this.progressBar.setMax(100);
                if (progress != -1) {
                    this.progressBar.setProgress(progress);
                }
                if (visibility != -1) {
                    this.progressBar.setVisibility(visibility);
                }
            }
            this.progressReceiver = new MediaProgressReceiver(this);
            this.updateReceiver = new MeetingStateReceiver2(this);
            // The markup list is the entry stored under key 0 of the media's markup map. Without a
            // session or media it is an empty Vector.
            if (this.mediaSession != null && this.mediaSession.getMedia() != null) {
                this.markupList = (Vector) this.mediaSession.getMedia().getMarkupMap().get(new Integer(0));
            } else {
                this.markupList = new Vector();
            }
            this.markupView = (MarkupView) this.mediaLayout.findViewById(R.id.markupView);
            this.markupView.setActivity(activity);
            // The markup view starts hidden.
            this.markupView.setVisibility(View.GONE);
            this.markupReceiver = new MarkupUpdateReceiver(this);
            activity.registerReceiver(this.progressReceiver, new IntentFilter("fuze-media-progress"));
            activity.registerReceiver(this.updateReceiver, new IntentFilter("fuze-media-updated"));
            activity.registerReceiver(this.markupReceiver, new IntentFilter("fuze-markups-updated"));
            this.laserPointer = (ImageView) this.mediaLayout.findViewById(R.id.laserPointer);
            if (this.laserBitmap == null) {
                this.laserBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.laser_point);
            }
            this.laserPointer.setImageBitmap(this.laserBitmap);
            // With CENTER scaling, the dot's position comes from padding: left and top padding
            // minus half the bitmap size centers it on the target point.
            this.laserPointer.setScaleType(ImageView.ScaleType.CENTER);
            this.laserPointer.setVisibility(View.GONE);
            this.scheduler = TaskQueue.getInstance();
            this.laserReceiver = new LaserPointerReceiver(this);
            activity.registerReceiver(this.laserReceiver, new IntentFilter("com.mirovel.fuze.android.fuze-laser-pointer-update"));
            // Records the registration so onResume does not register the same receiver twice.
            this.laserReceiverRegistered = true;
        }
    }

    protected static void prepare() {
    }

    @Override
	protected void onResume() {
        super.onResume();
        if (!this.laserReceiverRegistered) {
            activity.registerReceiver(this.laserReceiver, new IntentFilter("com.mirovel.fuze.android.fuze-laser-pointer-update"));
            this.laserReceiverRegistered = true;
        }
    }

    @Override
	protected void onPause() {
        super.onPause();
        // Pausing stops the laser: queued timelines are cleared, the send timer is cancelled, and
        // the pointer is released if this device holds it.
        onBell();
    }

    @Override
	protected void clearViews() {
        super.clearViews();
        activity.findViewById(R.id.homeLayoutBackgroundView).setVisibility(View.VISIBLE);
        onBell();
        // All four receivers are registered together in the constructor, so a non-null
        // laserReceiver means all four were registered.
        if (this.laserReceiver != null) {
            activity.unregisterReceiver(this.progressReceiver);
            activity.unregisterReceiver(this.markupReceiver);
            activity.unregisterReceiver(this.updateReceiver);
            activity.unregisterReceiver(this.laserReceiver);
        }
    }

    protected void updateProgress() {
        if (this.mediaSession != null) {
            // If the window has no title and an error view is showing, the error view is removed
            // before progress continues.
            if (this.mediaSession.getTitle() == null && this.errorLayout != null && this.errorLayout.isShown()) {
                this.mediaContainer.removeAllViews();
            }
            // Complete or titled media hides the bar. If contentView is not already the
            // container's first child, it is put in place on the UI thread, and reset is posted to
            // the main looper. The return skips the progress branch.
            if (this.mediaSession.isComplete() || this.mediaSession.getTitle() != null) {
                this.progressBar.setVisibility(View.GONE);
                if (!(this.contentView == null || this.mediaContainer.getChildAt(0) == this.contentView)) {
                    this.activity.runOnUiThread(new MediaViewRefresher(this));
                }
                new Handler(this.activity.getMainLooper()).post(new ViewUpdater(this));
                return;
            }
            if (this.progressBar != null) {
                this.progressBar.setVisibility(View.VISIBLE);
                this.progressBar.bringToFront();
                // Progress is copied from the session only while the bar reads 0. Once it is
                // nonzero, later session progress is not applied here.
                if (this.progressBar.getProgress() == 0) {
                    this.progressBar.setProgress(this.mediaSession.getProgress());
                }
            }
        }
    }

    protected abstract void onLayout();

    protected final void showError(String errorMessageParam) {
        this.mediaContainer.removeAllViews();
        if (errorMessageParam != null) {
            this.errorLayout = new LinearLayout(this.activity);
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, 17 is Gravity.CENTER, and orientation 1
            // is VERTICAL, which stacks the icon above the text.
            this.errorLayout.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
            this.errorLayout.setGravity(17);
            this.errorLayout.setOrientation(1);
            this.errorImage = new ImageView(this.activity);
            this.errorImage.setLayoutParams(new FrameLayout.LayoutParams(-2, -2));
            this.errorImage.setImageResource(R.drawable.icon_errorconnecting);
            TextView textView = new TextView(this.activity);
            textView.setLayoutParams(new FrameLayout.LayoutParams(-1, -2));
            textView.setGravity(17);
            this.errorMessage = errorMessageParam;
            textView.setText(this.errorMessage);
            this.errorLayout.addView(this.errorImage);
            this.errorLayout.addView(textView);
            this.mediaContainer.addView(this.errorLayout);
            return;
        }
        // A null message leaves the container empty and only clears errorMessage.
        this.errorMessage = null;
    }

    protected void reset() {
    }

    public final float getOffsetY() {
        return this.offsetY;
    }

    public final float getOffsetX() {
        return this.offsetX;
    }

    public double getBaseScale() {
        return this.baseScale;
    }

    /**
     * The default content origin is 0,0. Subclasses override it with the on-screen position to
     * which laser math adds offsetX and offsetY.
     */
    public int getContentX() {
        return 0;
    }

    public int getContentY() {
        return 0;
    }

    protected int getPaddingX() {
        return 0;
    }

    protected void onMarkupChanged() {
    }

    protected int getTopInset() {
        return 0;
    }

    protected int getLeftInset() {
        return 0;
    }

    protected int getVerticalOffset() {
        return 0;
    }

    public final MediaController2 getMediaSession() {
        return this.mediaSession;
    }

    @Override
	protected void showProgress() {
        // The bar is shown only while a session exists and has not completed.
        if (this.mediaSession != null && !this.mediaSession.isComplete() && this.progressBar != null) {
            this.progressBar.setVisibility(View.VISIBLE);
        }
    }

    protected final void refreshLaser() {
        // Updates are ignored while the activity is paused or the error icon is showing.
        if (FuzeMobile.getInstance().getStatusService() != null && !this.activity.paused && (this.errorImage == null || !this.errorImage.isShown())) {
            LaserPointerSharedObject menu = FuzeMobile.getInstance().getStatusService().getMenu();
            if (menu != null) {
                // When the shared pointer is inactive, queued timelines are dropped, the dot is
                // hidden (INVISIBLE) and the panel's laser text is turned off.
                if (!menu.isActive()) {
                    this.scheduler.clear();
                    this.laserPointer.setVisibility(View.INVISIBLE);
                    notifyLaserState(false, "");
                    return;
                }
                // If this device was pointing, onBell first stops local sending and releases the
                // pointer.
                if (this.laserActive) {
                    onBell();
                }
                Vector points = menu.getPoints();
                // Remote points are queued for MediaTimelineRunner only when the media is complete
                // and has no title.
                if (!(points == null || this.mediaSession == null || !this.mediaSession.isComplete() || this.mediaSession.getTitle() != null)) {
                    this.scheduler.enqueue(new MediaTimelineRunner(this, points));
                }
                String owner = menu.getOwner();
                // A non-empty owner name is shown in the panel's laser text.
                if (!(owner == null || owner.equals(""))) {
                    notifyLaserState(true, owner);
                }
            }
        }
    }

    /**
     * The parameters are content coordinates and shadow the fields of the same name; the fields
     * are read through this.
     */
    protected final void moveLaser(double offsetX, double offsetY) {
        float toPx = this.activity.getResources().getDisplayMetrics().density;
        // Example: baseScale 3.0 at density 2.0 gives 1.5.
        double baseScale = this.baseScale / ((double) toPx);
        if (baseScale <= 0.0d) {
            baseScale = 1.0d;
        }
        double scrollOffset = this.scrollOffset;
        if (!this.mediaSession.getMedia().getMediaType().contains("FLASH_PAPER")) {
            // This changes a local copy, not the stored scrollOffset.
            scrollOffset *= this.contentScale;
        }
        int contentX = (int) (getContentX() + this.offsetX);
        int contentY = (int) (getContentY() + this.offsetY);
        // Example: offsetX 100, zoom 1, baseScale 1.5, viewScale 1, contentX 20 and bitmap width
        // 16 give 150 + 20 - 8 = 162.
        int left = (int) (this.zoomFactor * baseScale * offsetX * this.viewScale + contentX - this.laserBitmap.getWidth() / 2);
        // Y ignores zoomFactor. It adds the scroll in pixels (scrollOffset times density) before
        // scaling by baseScale and viewScale.
        int top = (int) (baseScale * (this.contentScale * (offsetY - getVerticalOffset()) + scrollOffset * toPx) * this.viewScale + contentY - this.laserBitmap.getHeight() / 2);
        if (this.laserPointer != null) {
            this.laserPointer.setPadding(left, top, 0, 0);
        }
    }

    protected void stopLaser() {
        onBell();
    }

    /**
     * Appends a TimedPoint stamped relative to startTime. The first point after a reset gets 0 and
     * sets startTime.
     */
    private void recordPoint(float pointX, float pointY) {
        Date d = new Date();
        TimedPoint m = new TimedPoint();
        if (this.startTime == 0) {
            m.setTimestamp(0);
            this.startTime = d.getTime();
        } else {
            m.setTimestamp(d.getTime() - this.startTime);
        }
        m.setXCoordinate(pointX);
        // Y is shifted up 60 px, the same 60 subtracted when the dot is placed from a touch.
        m.setYCoordinate(pointY - 60.0f);
        // Drop the last point if it came less than 100 ms after the one before it
        if (this.markups.size() > 1) {
            try {
                TimedPoint p1 = (TimedPoint) this.markups.elementAt(this.markups.size() - 1);
                long diff = p1.getTimestamp() - ((TimedPoint) this.markups.elementAt(this.markups.size() - 2)).getTimestamp();
                if (diff < 100) {
                    this.markups.removeElementAt(this.markups.size() - 1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        this.markups.addElement(m);
    }

    @Override
	protected void onTouchEvent(MotionEvent event) {
        // Touches are ignored entirely while the error icon is showing.
        if (event != null && (this.errorImage == null || !this.errorImage.isShown())) {
            if (this.laserActive && canViewLaser()) {
                if (this.laserPointer != null) {
                    // The dot follows the finger, with the same 60 px upward shift that
                    // recordPoint applies.
                    this.laserPointer.setPadding(((int) event.getX()) - (this.laserBitmap.getWidth() / 2), (((int) event.getY()) - 60) - (this.laserBitmap.getHeight() / 2), 0, 0);
                    this.laserPointer.setVisibility(View.VISIBLE);
                }
                recordPoint(event.getX(), event.getY());
                // Action 1 is MotionEvent.ACTION_UP, so lifting the finger ends local pointing.
                if (event.getAction() == 1) {
                    onBell();
                }
            }
            if (event.getAction() == 1) {
                this.lastTapDistance = -1.0d;
                onTouchEnd();
            }
            // The gesture detector sees every accepted event, which is how a long press starts the
            // laser.
            this.gestureDetector.onTouchEvent(event);
        }
    }

    protected void onTouchEnd() {
    }

    public boolean canDraw() {
        return true;
    }

    public boolean onDown(MotionEvent e) {
        return false;
    }

    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return true;
    }

    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    public boolean onSingleTapUp(MotionEvent arg0) {
        return false;
    }

    public void onLongPress(MotionEvent e) {
        if (e != null) {
            // The laser can start only for an attendee, with no error icon and no visible progress
            // bar.
            boolean z = canViewLaser() && (this.errorImage == null || !this.errorImage.isShown()) && (this.progressBar == null || !this.progressBar.isShown());
            if (z) {
                System.out.println("onLongPress e.getX() " + e.getX());
                System.out.println("onLongPress e.getY() " + e.getY());
                // canViewLaser returned false when the status service is null, so it is non-null
                // here.
                LaserPointerSharedObject menu = FuzeMobile.getInstance().getStatusService().getMenu();
                if (menu != null) {
                    this.laserActive = true;
                    if (this.laserPointer != null) {
                        this.laserPointer.setPadding(((int) e.getX()) - (this.laserBitmap.getWidth() / 2), (((int) e.getY()) - 60) - (this.laserBitmap.getHeight() / 2), 0, 0);
                        this.laserPointer.setVisibility(View.VISIBLE);
                    }
                    menu.claimPointer();
                    // Each long press starts a fresh buffer, and startTime 0 stamps its first
                    // point as 0.
                    this.markups = new Vector();
                    this.startTime = 0;
                    recordPoint(e.getX(), e.getY());
                    // Any earlier timer is cancelled so that only one sender runs.
                    if (this.pollTimer != null) {
                        this.pollTimer.cancel();
                    }
                    this.pollTimer = new Timer();
                    this.pollTask = new LaserPointerTimerTask(this);
                    // The first send runs at once, then one follows every 500 ms.
                    this.pollTimer.schedule(this.pollTask, 0, 500);
                    // A non-empty bridge number of the meeting is shown as the laser owner text.
                    String bno = this.mediaItem.getBridgeNumber();
                    if (!(bno == null || bno.equals(""))) {
                        notifyLaserState(true, bno);
                    }
                }
            }
        }
    }

    /**
     * Only an ActiveContentPanel shows laser text; with any other panel the call has no effect.
     */
    private void notifyLaserState(boolean on, final String bridge) {
        if (this.activity.getCurrentPanel() instanceof ActiveContentPanel) {
            ((ActiveContentPanel) this.activity.getCurrentPanel()).setLaserText(on, bridge);
        }
    }

    public void onShowPress(MotionEvent arg0) {
    }

    /**
     * Clears queued timelines and cancels the send timer. Only when this device held the pointer
     * does it also release the pointer, hide the dot and clear the panel text. laserActive ends up
     * false in every case.
     */
    private void onBell() {
        if (this.scheduler != null) {
            this.scheduler.clear();
        }
        if (this.pollTimer != null) {
            this.pollTimer.cancel();
        }
        LaserPointerSharedObject menu = FuzeMobile.getInstance().getStatusService() != null ? FuzeMobile.getInstance().getStatusService().getMenu() : null;
        if (menu != null && this.laserActive) {
            menu.releasePointer();
            if (this.laserPointer != null) {
                this.laserPointer.setVisibility(View.INVISIBLE);
            }
            notifyLaserState(false, "");
        }
        this.laserActive = false;
    }

    /**
     * Returns the average of the first two pointers, so the event must carry at least two.
     */
    protected static PointF midpoint(MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        PointF point = new PointF();
        point.set(x / 2.0f, y / 2.0f);
        return point;
    }

    /**
     * True only for a moderator. Any null link in the chain gives false.
     */
    protected static boolean canControlLaser() {
        MeetingView meetingController = FuzeMobile.getInstance().getStatusService();
        return (meetingController == null || meetingController.getCurrentMessage() == null || meetingController.getCurrentMessage().getMyParticipant() == null || !meetingController.getCurrentMessage().getMyParticipant().isModerator()) ? false : true;
    }

    /**
     * True only for an attendee. Any null link in the chain gives false.
     */
    protected static boolean canViewLaser() {
        MeetingView meetingController = FuzeMobile.getInstance().getStatusService();
        return (meetingController == null || meetingController.getCurrentMessage() == null || meetingController.getCurrentMessage().getMyParticipant() == null || !meetingController.getCurrentMessage().getMyParticipant().isAttendee()) ? false : true;
    }

    /**
     * The fractional part is dropped by truncation toward zero.
     */
    public final int getScrollOffset() {
        return (int) this.scrollOffset;
    }

    protected Vector getMarkups() {
        return this.markupList;
    }

    public void onMediaProgress(int progress) {
    }
}
