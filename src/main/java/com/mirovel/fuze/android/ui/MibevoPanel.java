package com.mirovel.fuze.android.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.opengl.GLSurfaceView;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirovel.fuze.android.FuzeMobile;
import com.mirovel.fuze.android.R;
import com.mirovel.fuze.android.control.ControlHost;
import com.mirovel.fuze.android.control.VideoControl;
import com.mirovel.fuze.android.markup.Meeting;

/**
 * A {@link SidePanel} object that displays an interface for the current active video meeting.
 * <p>
 * This interface includes a video view that can be maximized, as well as buttons for
 * the user camera.
 */
public final class MibevoPanel extends SidePanel implements SensorEventListener, GestureDetector.OnGestureListener, com.mibevo.video.RenderListener {
  
  /**
   * Instantiates a new mibevo panel.
   *
   * @param container The container for the window
   * @param activity The calling activity
   * @param controller The controller for the container
   */
  public MibevoPanel(ViewGroup container, FuzeHomeActivity activity, LeftPanelController controller) {
    // The root layout is inflated without a parent. It is attached only by layoutVideo, after the
    // container has been emptied below.
    super(container, activity, controller);
    Meeting session = null;
    this.rootLayout = (ViewGroup) ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.mibevo_layout, null);
    
    ControlHost host = FuzeMobile.getInstance().getPlaybackController();
    if (host != null) {
      session = host.getMeeting();
      if (session != null && session.isModerator()) {
        // The privilege flag is only ever set to true, here and in refreshState, and never
        // cleared.
        this.hasPrivilege = true;
      }
    }
    
    this.stopButton = (Button)rootLayout.findViewById(R.id.mibevoStopButton);
    this.stopButton.setOnClickListener(new MibevoStopListener(this));
    this.bottomText = (TextView)rootLayout.findViewById(R.id.mibevoBottomText);
    this.videoLayout  = (LinearLayout)rootLayout.findViewById(R.id.mibevoVideoLayout);
    
    this.cameraButton = (Button)rootLayout.findViewById(R.id.toggleCameraButton);
    // There is no null check on this call, so building the panel needs a playback controller with
    // a roster.
    this.conference = FuzeMobile.getInstance().getPlaybackController().getVideoControl();
    
    this.settingsButton = (Button)rootLayout.findViewById(R.id.mibevoSettingsButton);
    this.settingsButton.setOnClickListener(new MibevoSettingsListener(this));
    
    this.startPauseButton = (Button)rootLayout.findViewById(R.id.mibevoStartPauseVideoButton);
    
    // If video is not enabled for the meeting, the start/pause button is disabled
    if (session != null && session.getType() == 1) {
      if ((session.getMediaInfo() != null) && (session.getMediaInfo().isVideoEnabled())) {
        this.startPauseButton.setEnabled(true);
      }
      else {
        this.startPauseButton.setEnabled(false);
      }
    }
    
    // This runs after the media check above and overrides it. Without video, or in a video state
    // other than 2, the start/pause button ends up disabled.
    if (this.conference.hasVideo() && this.conference.getVideoState() == 2) {
      this.session = this.conference.getVideoSession();
    }
    else {
      this.startPauseButton.setEnabled(false);
    }
    
    updateCameraIcon();
    updatePauseIcon();
    this.cameraButton.setOnClickListener(new CameraToggleListener(this));
    this.startPauseButton.setOnClickListener(new VideoPauseListener(this));
    this.buttonsLayout = (ViewGroup)rootLayout.findViewById(R.id.mibevoButtonsLayout);
    // The container is emptied so that the root layout added by layoutVideo is its only child.
    container.removeAllViews();
    container.requestLayout();
    this.maximizeButton = (Button)rootLayout.findViewById(R.id.mibevoMaximazeButton);
    this.maximizeButton.setOnClickListener(new MaximizeListener(this));
    this.gestureDetector = new GestureDetector(this);
    
    layoutVideo();
    refreshState();

    // The video layout is shown only with video in state 2. startVideoView still creates a view
    // only if the video is active.
    if (this.conference.getVideoState() == 2 && this.conference.hasVideo()) {
      this.videoLayout.setVisibility(View.VISIBLE);
      
      // Do not turn on camera if video is disabled for the meeting
      boolean isOn = true;
      
      if (this.conference.getVideoState() == 0) {
        ControlHost c = FuzeMobile.getInstance().getPlaybackController();
        if (c != null) {
          Meeting s = c.getMeeting();
          if((s != null && s.getType() == 1)
              && (s.getMediaInfo() != null && !s.getMediaInfo().isVideoEnabled()) ) {
            isOn = false;    
          }
        }
        
        this.conference.startConference();
      }
      
      if (isOn) {
        this.conference.setCameraEnabled(true);
      }
      startVideoView();

    }
  }
  
  /** The camera capture session of the conference. */
  private com.mibevo.video.CameraCapture session;
  
  /** Whether the user has call controls. */
  private boolean hasPrivilege;
  
  /** A button that stops the media meeting. */
  private Button stopButton;
  
  /** Button layout for the mibevo panel. */
  private ViewGroup buttonsLayout;
  
  /** Layout group for the videoView to be loaded on. */
  private LinearLayout videoLayout;
  
  /** Button that toggles camera capture on the panel. */
  Button cameraButton;
  
  /** The conference to be displayed in the panel. */
  VideoControl conference;
  
  /** Button that toggles the maximized state of the panel. */
  private Button maximizeButton;
  
  /** Current maximized panel state. */
  boolean maximized;
  
  /** Button that displays the current call settings for the mibevo panel. */
  private Button settingsButton;
  
  /** Button that toggles run state for the media meeting. */
  Button startPauseButton;
  
  /** Text displayed on the mibevo panel. */
  private TextView bottomText;
  
  /** Rendered view to display video in the panel. */
  private com.mibevo.video.GlPreviewView videoView;
  
  /** Gesture detector for the panel, used for detecting swipes to maximize. */
  private GestureDetector gestureDetector;

  /** Root layout for the mibevo panel; inflated in the constructor. */
  private ViewGroup rootLayout;

  /**
   * Updates the start/pause button icon based on whether
   * the conference has video.
   */
  private void updatePauseIcon() {
    // The icon shows the action the button offers: pause while the conference has video, start
    // otherwise.
    if (this.conference.hasVideo()) {
      this.startPauseButton.setBackgroundResource(R.drawable.pause_video_button_selector);
    }
    else {
      this.startPauseButton.setBackgroundResource(R.drawable.start_video_button_selector);
    }
  }
  
  /**
   * Toggle the layout of the left panel to be either full screen or
   * side panel sized and change the properties and size for the video view to
   * accommodate that.
   */
  final void toggleMaximize() {
    // Kill preview layer
    if (this.videoView != null) {
        // Any existing video view is torn down on every toggle. The order is: stop continuous
        // rendering, detach the listener, pause, drop the cache, detach, release the reference.
        // startVideoView makes a new one at the end for the new size.
        this.videoView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        this.videoView.detachListener();
        this.videoView.onPause();
        this.videoView.destroyDrawingCache();
        this.videoLayout.removeView(this.videoView);
        this.videoView = null;
    }
    
    // The root layout is detached first because both branches add it again. Adding a view that
    // still has a parent throws IllegalStateException.
    this.container.removeView(this.rootLayout);
    
    if (this.maximized) {
      // Restore: the width goes back to wrap-content, layoutVideo adds the root layout again, and
      // the bottom bar is shown.
      this.controller.notifyPanelFlag(false);
      container.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
      container.requestLayout();
      //Layout the video on the panel
      this.rootLayout.requestLayout();
      layoutVideo();
      this.maximizeButton.setBackgroundResource(R.drawable.max_screen_button_selector);
      this.controller.setBottomVisibility(View.VISIBLE);
      this.maximized = false;
    }
    else {
      // Maximize: the container fills its parent, the 44 px bottom padding that layoutVideo may
      // set is removed, and the bottom bar is hidden.
      this.controller.notifyPanelFlag(true);
      container.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
      container.requestLayout();
      container.addView(this.rootLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
      this.rootLayout.requestLayout();
      this.maximizeButton.setBackgroundResource(R.drawable.restore_screen_button_selector);
      this.buttonsLayout.setPadding(0,0,0,0);
      this.controller.setBottomVisibility(View.GONE);
      this.maximized = true;
    }
    // A view is created only when the video is active. Otherwise the panel is left without one.
    startVideoView();
  }
  
  /**
   * Layout video.
   */
  private void layoutVideo() {

    // A height of 0 means the container is not laid out yet. The else branch below then derives
    // the height from the display.
    int top = this.container.getHeight();

    Display display = this.activity.getWindowManager().getDefaultDisplay();
    
    Rect rect = new Rect();
    Window window = this.activity.getWindow();
    window.getDecorView().getWindowVisibleDisplayFrame(rect);
    int statusBarHeight = rect.top;
    
    int result = display.getHeight();
    // Here result is the part of the display below the visible frame. It is reused further down as
    // the panel width.
    result = result - rect.bottom;
    
    // Worked example: display 800, frame top 38 and bottom 800 (result 0), bottom bar 60, so the
    // space is 702. A container of 750 gives top = 750 - 60 = 690. Otherwise top = 800 - 38 - 0 -
    // 44 = 718.
    if (top != 0 && top > display.getHeight() - statusBarHeight - result - this.controller.getBottomHeight()) {
      top = top - this.controller.getBottomHeight();
    }
    else {
      top = display.getHeight() - statusBarHeight - result - 44;
    }
    
    // When top reaches the full height below the status bar (762 in the example), the buttons get
    // 44 px of bottom padding.
    if (display.getHeight() - (result + statusBarHeight) <= top) {
      if (this.buttonsLayout != null) {
        this.buttonsLayout.setPadding(0,0,0,44);
      }
    }
    
    float scale = this.activity.getResources().getDisplayMetrics().density;
    // Same width rule as SidePanel.addPanel: 175 dp in pixels on small screens, otherwise a fixed
    // 317 px.
    if (BaseActivity.isSmallScreen(this.activity)) {
      int WIDTH_DP = 175;
      result = (int)(scale * WIDTH_DP);
    }
    else {
      result = 317;
      
    }

    // The root layout must have no parent at this point. The constructor has not attached it yet,
    // and toggleMaximize detaches it first.
    this.container.addView(this.rootLayout, result, top);
  }
  
  /**
   * Update camera icon.
   */
  public final void updateCameraIcon() {
    // While recording the icon is the back-camera selector, otherwise the front one. conference
    // must already be set.
    if (this.cameraButton != null) {
      if (this.conference.isRecording()) {
        this.cameraButton.setBackgroundResource(R.drawable.camera_back_button_selector);
      }
      else {
        this.cameraButton.setBackgroundResource(R.drawable.camera_front_button_selector);
      }
    }
  }
  
  /**
   * Refresh the state of the visual elements in the panel, based on the current
   * conference session.
   */
  protected final void refreshState() {

    // The branches are checked in order: no meeting, then no privilege with a presence count of
    // zero or less, then video not usable, then the active case.
    ControlHost host = FuzeMobile.getInstance().getPlaybackController();
    Meeting session = null;
    if (host != null) {
      session = host.getMeeting();
      if (session != null && session.isModerator()) {
        this.hasPrivilege = true;
      }
      // session is refreshed only when there is a playback controller. Otherwise it keeps its
      // earlier value.
      this.session = this.conference.getVideoSession();
    }
    if (session == null) {
      // No current meeting: disable the controls
      this.stopButton.setEnabled(false);
      this.cameraButton.setEnabled(false);
      this.startPauseButton.setEnabled(false);
      this.maximizeButton.setVisibility(View.GONE);
      // The maximized state is left before the preview stops, so the panel goes back to side size
      // with its controls disabled.
      if (this.maximized) {
        toggleMaximize();
      }
      if     (this.videoView != null) {
        stopPreview();
      }
    }
    // Check for the session control privilege to manage the conference
    else if (!this.hasPrivilege && host.getPresenceInfo() != null && host.getPresenceInfo().getCount() <= 0) {
      
      // This is reached only without privilege and with a non-null presence info whose count is
      // zero or less. stopButton and maximizeButton are left unchanged here.
      this.startPauseButton.setEnabled(false);
      if (this.videoView != null) {
        stopPreview();
      }
      this.cameraButton.setEnabled(false);
    }
    else if (!this.conference.isOnline()) {
      
      // Video that may not be used gets the same disabling as having no meeting at all.
      this.stopButton.setEnabled(false);
      this.cameraButton.setEnabled(false);
      this.startPauseButton.setEnabled(false);
      this.maximizeButton.setVisibility(View.GONE);
      if (this.maximized) {
        toggleMaximize();
      }
      if     (this.videoView != null) {
        stopPreview();
      }
        
    }
     else {
      
      // The camera button is disabled in video state 2 when exactly one of getFrontCamera() and
      // getFrontFacing() is true. This is XOR, not OR.
      if (this.conference.getVideoState() == 2  && this.session != null && (this.session.getFrontCamera() ^ this.session.getFrontFacing())) {
        this.cameraButton.setEnabled(false);
      }
      else {
        this.cameraButton.setEnabled(true);
      }
      this.stopButton.setEnabled(true);
      this.startPauseButton.setEnabled(true);
      this.maximizeButton.setVisibility(View.VISIBLE);
      
      // States not listed here leave the text and view unchanged. The button settings above still
      // apply.
      switch (this.conference.getVideoState()) {
        case 0:
          this.stopButton.setEnabled(true);
          if (this.videoView != null) {
            stopPreview();
          }
          break;

        case 2:
          this.stopButton.setEnabled(true);
          if (this.session == null) {
            this.bottomText.setTextColor(Color.YELLOW);
            this.bottomText.setText(this.activity.getString(R.string.TEXT_VIDEO_CONF_START_CAMERA));
          }
          else if (com.mibevo.video.CameraCapture.isCameraOpen()){
            this.bottomText.setTextColor(Color.GREEN);
            this.bottomText.setText(this.activity.getString(R.string.TEXT_ON_AIR));
            if (this.session.getSurfaceHolder() == null && this.activity.unregisterAttendeesReceiver() instanceof ActiveContentPanel) {
              this.session.attachSurface(((ActiveContentPanel)this.activity.unregisterAttendeesReceiver()).floatingControl.getSurfaceHolder());
            }
          }
          else {
            this.bottomText.setTextColor(Color.RED);
            this.bottomText.setText(this.activity.getString(R.string.TEXT_CAMERA_PAUSED));
          }
          
          if (this.videoView != null) {
            this.videoView.setVisibility(View.VISIBLE);
          }
          else {
            startVideoView();
          }
          break;

        case 3:
          this.stopButton.setEnabled(false);
          // States 3 and 1 both clear the text and disable stop. Only state 1 creates a missing
          // view.
          this.bottomText.setText("");
          if (this.videoView != null) {
            this.videoView.setVisibility(View.VISIBLE);
          }
          break;

        case 1:
          this.stopButton.setEnabled(false);
          this.bottomText.setText("");
          if (this.videoView != null) {
            this.videoView.setVisibility(View.VISIBLE);
          }
          else {
            startVideoView();
          }
          break;
      }

      // If video is not enabled for the meeting, the start/pause button is disabled
      if (this.hasPrivilege && session.getType() == 1) {
        if (session.getMediaInfo() != null && session.getMediaInfo().isVideoEnabled()) {
          this.startPauseButton.setEnabled(true);
        }
        else {
          this.startPauseButton.setEnabled(false);
        }
      }
      updatePauseIcon();
    }
  }
  
  /**
   * Stops the preview and refreshes the panel if the self view is off while
   * the own video is active, otherwise does nothing.
   *
   * @return Whether the preview was stopped.
   */
  protected final boolean resumeIfNeeded() {
      boolean retval = false;
      // Returns true only when the preview was stopped and the state refreshed. Otherwise nothing
      // changes and it returns false.
      if (!this.conference.isSelfViewOn() && this.conference.getVideoState() == 2) {
        stopPreview();
        refreshState();
        retval = true;
      }
      return retval;
  }
  
  @Override
  protected final void onRemove() {
    super.onRemove();
    ((LinearLayout) container).setGravity(Gravity.TOP);
    // Any existing view is discarded with the same teardown as toggleMaximize. session is cleared
    // so that refreshState reads it again.
    if (this.videoView != null) {
      System.out.println("Fuze video lvp destroy");
      this.videoView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
      this.videoView.detachListener();
      this.videoView.onPause();
      this.videoView.destroyDrawingCache();
      this.videoLayout.removeView(this.videoView);
      this.videoView = null;
      System.out.println("Fuze video lvp destroy1");
    }
    
    container.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    this.session = null;
  }
  
  /**
   * Turns off the draw action for the video view.
   */
  final void stopPreview() {
    if  (this.videoView != null) {
      System.out.println("Fuze video lvp stop preview");
      this.videoView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
      this.videoView.detachListener();
      this.videoView.onPause();
      this.videoLayout.removeView(this.videoView);
      this.videoView = null;
      System.out.println("Fuze video lvp stop preview1");
    }
    
    // The camera session and the conference video are stopped only when the camera is open.
    if (this.session != null && com.mibevo.video.CameraCapture.isCameraOpen()) {
      this.session.stop();
      this.conference.stopVideo();
    }
    
    // If the state is still 2 after this, the conference is left.
    if (this.conference.getVideoState() == 2) {
      this.conference.endConference();
    }
    
    // The layout is hidden even when there was no view to remove.
    this.videoLayout.setVisibility(View.GONE);
  }

  @Override
  protected final void onResume() {
    super.onResume();
    // Continuous rendering is switched back on, undoing the when-dirty mode set on teardown,
    // before refreshState may create or stop the view.
    if (this.videoView != null) {
      this.videoView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
      this.videoView.onResume();
      this.videoView.setVisibility(View.VISIBLE);
    }
    refreshState();
  }

  /**
   * Start camera.
   */
  protected final void startCamera() {
    this.conference.startVideo();
    // The surface is attached only when the session has none. unregisterAttendeesReceiver() must
    // return an ActiveContentPanel here, or the cast throws ClassCastException.
    if (this.conference.getVideoSession() != null && this.conference.getVideoSession().getSurfaceHolder() == null) {
      this.conference.getVideoSession().attachSurface(((ActiveContentPanel)this.activity.unregisterAttendeesReceiver()).floatingControl.getSurfaceHolder());
    }
  }
  
  /**
   * Stop camera.
   */
  protected final void stopCamera() {
    // This uses the cached session, which onRemove clears. The conference video is stopped either
    // way.
    if (this.session != null) {
      this.session.stop();
    }
    this.conference.stopVideo();
  }
  
  /**
   * Creates the embedded video view and adds it to the video layout,
   * if there is none yet and the video is active.
   */
  private void startVideoView() {
      // At most one view exists at a time, so calling this again while one is attached does
      // nothing.
      if (this.videoView == null && this.conference.isVideoActive()) {
        this.videoView = new com.mibevo.video.GlPreviewView(this.activity, this, this.gestureDetector);
        this.videoLayout.addView(this.videoView);
        this.videoLayout.setVisibility(View.VISIBLE);
      }
  }

  @Override
  protected final void onHide() {
    super.onHide();
    // The view is paused and hidden but kept, so onResume can restart it without building a new
    // one.
    if (this.videoView != null) {
        this.videoView.onPause();
        this.videoView.setVisibility(View.GONE);
    }
  }
  
  /** Forwards the video view callback to the conference. */
  @Override
  public final void onDrawFrame() {
      this.conference.switchCamera();
  }
  
  /** Forwards the video view size to the conference. */
  @Override
  public final void onSurfaceChanged(int width, int height) {
      this.conference.setSize(width, height);
  }
  
  /** Forwards the video view callback to the conference. */
  @Override
  public final void onSurfaceCreated() {
      this.conference.refreshVideo();
  }
  
  /** Forwards the video view rectangle to the conference. */
  @Override
  public final void onTouch(int x0, int y0, int x1, int y1) {
      this.conference.setRect(x0, y0, x1, y1);
  }

  /*
   * (non-Javadoc)
   * @see android.hardware.SensorEventListener#onAccuracyChanged(android.hardware.Sensor, int)
   */
  @Override
  public final void onAccuracyChanged(Sensor sensor, int accuracy) {
  }

  /*
   * (non-Javadoc)
   * @see android.hardware.SensorEventListener#onSensorChanged(android.hardware.SensorEvent)
   */
  @Override
  public final void onSensorChanged(SensorEvent event) {
  }
  
  @Override
  protected final boolean onTouch(MotionEvent event) {
      // The detector's result tells the caller whether the touch was consumed.
      return this.gestureDetector.onTouchEvent(event);
  }
  
  /* (non-Javadoc)
   * @see android.view.GestureDetector.OnGestureListener#onDown(android.view.MotionEvent)
   */
  @Override
  public final boolean onDown(MotionEvent e) {
      // Returning true here makes the detector report the gesture as handled, so the following
      // moves keep arriving for onScroll.
      return true;
  }

  /* (non-Javadoc)
   * @see android.view.GestureDetector.OnGestureListener#onFling(android.view.MotionEvent, android.view.MotionEvent, float, float)
   */
  @Override
  public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
      return true;
  }

  /* (non-Javadoc)
   * @see android.view.GestureDetector.OnGestureListener#onLongPress(android.view.MotionEvent)
   */
  @Override
  public final void onLongPress(MotionEvent e) {
  }

  /* (non-Javadoc)
   * @see android.view.GestureDetector.OnGestureListener#onScroll(android.view.MotionEvent, android.view.MotionEvent, float, float)
   */
  @Override
  public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
      // Nothing happens in video state 0. A horizontal scroll past 10 px toggles the size: a drag
      // right (negative distanceX) maximizes and a drag left restores.
      if (this.conference != null && this.conference.getVideoState() != 0) {
          if (distanceX < -10 && !this.maximized) {
              toggleMaximize();
              return true;
          }
          else if (distanceX > 10 && this.maximized) {
              toggleMaximize();
              return true;
          }
      }
      return false;
  }

  /* (non-Javadoc)
   * @see android.view.GestureDetector.OnGestureListener#onShowPress(android.view.MotionEvent)
   */
  @Override
  public final void onShowPress(MotionEvent e) {
  }

  /* (non-Javadoc)
   * @see android.view.GestureDetector.OnGestureListener#onSingleTapUp(android.view.MotionEvent)
   */
  @Override
  public final boolean onSingleTapUp(MotionEvent e) {
      return true;
  }
  
  @Override
  public final boolean isMaximized() {
    return this.maximized;
  }
}
