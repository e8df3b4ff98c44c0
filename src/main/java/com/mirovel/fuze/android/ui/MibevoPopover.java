/*
 * Shows a video-conference popover inside a FuzeHomeActivity container and drives the shared
 * VideoControl from its buttons. The constructor inflates the layout, wires the buttons to this
 * listener, and calls reset to match their visibility and labels to the current video state. It
 * then replaces the container's contents with the view. Each button click calls into VideoControl
 * and then closes the popover through onToggle, which only detaches the view. After a camera
 * switch it also refreshes MibevoPanel's camera icon when that is the activity's current panel.
 */
package com.mirovel.fuze.android.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirovel.fuze.android.FuzeMobile;
import com.mirovel.fuze.android.R;
import com.mirovel.fuze.android.control.VideoControl;
import com.mirovel.fuze.android.markup.Meeting;

public final class MibevoPopover implements View.OnClickListener, StateToggle {

  /** The view. */
  private View view;

  /** The layout for when the startconference button is shown. */
  private LinearLayout mainLayout;

  /** The startConf icon. */
  private ImageView startImage;

  /** The startCamera icon. */
  private ImageView cameraImage;

  /** The Start conf button. */
  private LinearLayout startButton;

  /** The end conference button. */
  private LinearLayout endConferenceButton;

  /** The start camera button. */
  private LinearLayout startCameraButton;

  /** The switch camera button. */
  private LinearLayout switchCameraButton;

  /** The start conference text. */
  private TextView startConfText;

  /** The end conference text. */
  private TextView endConfText;

  /** The start camera text. */
  private TextView startCameraText;

  /** The linear layout holding the startCamera and the switchCamera buttons. */
  private LinearLayout allButtonsLayout;

  /** The container. */
  protected ViewGroup container;

  /** The activity. */
  protected FuzeHomeActivity activity;

  /**
   * @param homeActivity activity
   * @param viewContainer container for the popover
   */
  public MibevoPopover(ViewGroup viewContainer, FuzeHomeActivity homeActivity) {
    this.activity = homeActivity;
    this.container = viewContainer;
    this.view =
        ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
            R.layout.mibevo_popover, null);
    // The root view also gets this listener, but onClick matches none of its branches for it, so a
    // tap on the background does nothing.
    view.setOnClickListener(this);
    startButton = (LinearLayout) view.findViewById(R.id.mibevoPStartButton);
    startButton.setOnClickListener(this);
    startCameraButton = (LinearLayout) view.findViewById(R.id.mibevoPStartCameraButton);
    startCameraButton.setOnClickListener(this);
    endConferenceButton = (LinearLayout) view.findViewById(R.id.mibevoPEndConferenceButton);
    endConferenceButton.setOnClickListener(this);
    switchCameraButton = (LinearLayout) view.findViewById(R.id.mibevoPSwitchCameraButton);
    switchCameraButton.setOnClickListener(this);
    allButtonsLayout = (LinearLayout) view.findViewById(R.id.mibevoPAllButtonsLayout);
    cameraImage = (ImageView) view.findViewById(R.id.mibevoPCameraImage);
    startCameraText = (TextView) view.findViewById(R.id.mibevoPStartCameraText);
    startConfText = (TextView) view.findViewById(R.id.mibevoPStartConfText);
    startImage = (ImageView) view.findViewById(R.id.mibevoPStartImage);
    mainLayout = (LinearLayout) view.findViewById(R.id.mibevoPMainLayout);
    endConfText = (TextView) view.findViewById(R.id.mibevoPEndConfText);

    this.reset();
    // Whatever the container held before is removed, so this popover is its only child; the
    // padding offsets it 30 pixels from the left and 10 from the top.
    this.container.removeAllViews();
    this.container.setPadding(30, 10, 0, 0);
    this.container.addView(view);

  }

  /*
   * (non-Javadoc)
   * @see com.mirovel.fuze.android.ui.StateToggle#reset()
   */
  @Override
  public final void reset() {
    // The video control is looked up on every call; when it is null the button layout stays as
    // inflated and only the meeting checks below run.
    VideoControl vc = FuzeMobile.getInstance().getPlaybackController().getVideoControl();

    if (vc != null) {
      // When video is not online, the popover is closed through onToggle instead of having its
      // buttons configured.
      if (!vc.isOnline()) {
        this.onToggle(true);
      } else {
        // configure online state

        switch (vc.getState()) {
          // State 0 shows only the start button, in a 355x130 main layout.
          case 0:
            startButton.setVisibility(View.VISIBLE);
            allButtonsLayout.setVisibility(View.GONE);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(355, 130);
            mainLayout.setLayoutParams(params);
            break;

          // State 2 hides the start button and shows the camera, switch and end buttons in a
          // taller 355x220 layout. The camera label reads pause or start depending on
          // isCameraStarted.
          case 2:
            startButton.setVisibility(View.GONE);
            allButtonsLayout.setVisibility(View.VISIBLE);
            params = new FrameLayout.LayoutParams(355, 220);
            mainLayout.setLayoutParams(params);

            if (vc.isCameraStarted()) {
              startCameraText.setText(this.activity.getString(R.string.TEXT_PAUSE_CAMERA));
              startImage.setBackgroundResource(R.drawable.button_pausecam_up);
            } else {
              startCameraText.setText(this.activity.getString(R.string.TEXT_START_CAMERA));
              startImage.setBackgroundResource(R.drawable.button_startcam_up);
            }

            break;
          default:
        }
      }

      // Reached only with a non-null video control, which updateCameraIcon reads.
      updateCameraIcon();

    }

    // determine whether we need to disable the camera

    Meeting m = FuzeMobile.getInstance().getPlaybackController().getMeeting();

    // For a meeting of type 1, the camera button is enabled only when the conference exists and
    // allows video; for other types, or with no meeting, its enabled state is left as it was.
    if (m != null && m.getMeetingType() == 1) {

      if (m.getConference() != null && m.getConference().isVideoAllowed()) {
        this.startCameraButton.setEnabled(true);

      } else {
        this.startCameraButton.setEnabled(false);
      }
    }

    // With a meeting and self view on, the start and end labels use the join and leave video
    // conference wording; nothing here switches them back.
    if (FuzeMobile.getInstance().getPlaybackController().getMeeting() != null
        && vc != null && vc.isSelfViewOn()) {

      this.startConfText.setText(this.activity.getString(R.string.TEXT_JOIN_VIDEO_CONFERENCE));

      this.endConfText.setText(this.activity.getString(R.string.TEXT_LEAVE_VIDEO_CONFERENCE));
    }

  }

  /*
   * (non-Javadoc)
   * @see com.mirovel.fuze.android.ui.StateToggle#onToggle(boolean)
   */
  @Override
  public final boolean onToggle(boolean on) {

    // The argument is ignored. Removing a view that is not a child of the container does nothing,
    // so repeated calls still return true.
    if (this.container != null) {
      this.container.removeView(view);
    }

    return true;
  }

  /*
   * (non-Javadoc)
   * @see com.mirovel.fuze.android.ui.StateToggle#isActive()
   */
  @Override
  public final boolean isActive() {
    // This reads the view's own visibility flag, which onToggle does not change, because it
    // detaches the view rather than hiding it.
    return this.view.getVisibility() == View.VISIBLE;
  }

  /*
   * (non-Javadoc)
   * @see android.view.View.OnClickListener#onClick(android.view.View)
   */
  @Override
  public final void onClick(View v) {
    // Every branch needs a video control; without one, clicks do nothing and the popover stays
    // open.
    VideoControl vc = FuzeMobile.getInstance().getPlaybackController().getVideoControl();

    if (vc != null) {

      // Starting the conference also starts the camera through startVideo, then closes the
      // popover.
      if (v == startButton) {
        vc.startConference();
        startVideo(vc);
        this.onToggle(true);
      }

      // if start camera button is clicked

      else if (v == startCameraButton) {
        // A running camera is turned off in this order: renderer stopped, camera disabled, camera
        // stopped, and the label and icon set back to start. A stopped camera is turned on through
        // startVideo.
        if (vc.isCameraStarted()) {
          if (vc.getRenderer() != null) {
            vc.getRenderer().stop();
          }
          vc.setCameraEnabled(false);
          vc.stopCamera();
          this.startCameraText.setText(this.activity.getString(R.string.TEXT_START_CAMERA));
          this.startImage.setBackgroundResource(R.drawable.button_startcam_up);
        } else {
          startVideo(vc);
        }

        this.onToggle(true);
      }

      else if (v == endConferenceButton) {
        // Teardown runs only in state 2; in any other state the click just closes the popover.
        if (vc.getState() == 2) {
          if (vc.getRenderer() != null) {
            vc.getRenderer().stop();
          }
          vc.setCameraEnabled(false);
          vc.stopCamera();
          vc.endConference();
        }

        this.onToggle(true);
      }

      else if (v == switchCameraButton) {
        // The button is disabled while switching and re-enabled afterwards. The icon here and in
        // MibevoPanel is refreshed even when no switch happened.
        switchCameraButton.setClickable(false);
        switchCameraButton.setEnabled(false);
        // isBackCamera is inverted only in state 2.
        if (vc.getState() == 2) {
          vc.setBackCamera(!vc.isBackCamera());
        }
        updateCameraIcon();
        switchCameraButton.setEnabled(true);
        switchCameraButton.setClickable(true);

        // The panel is type-checked because the meeting controller's panel may be of a different
        // class.
        if (activity.meetingController.getPanel() instanceof MibevoPanel) {
          ((MibevoPanel) activity.meetingController.getPanel()).updateCameraIcon();
        }
        this.onToggle(true);
      }
    }

  }

  /**
   * @param vc
   */
  private void startVideo(VideoControl vc) {
    // Enables and then starts the camera. It attaches a surface only when a renderer exists
    // without one, and it switches the label and icon to pause without checking that the camera
    // started.
    vc.setCameraEnabled(true);
    vc.startCamera();

    if (vc.getRenderer() != null && vc.getRenderer().getSurfaceHolder() == null) {
      // The surface holder comes from the floatingControl of the value returned by
      // activity.unregisterAttendeesReceiver(), cast to ActiveContentPanel.
      vc.getRenderer().attachSurface(
          ((ActiveContentPanel) this.activity.unregisterAttendeesReceiver()).floatingControl.getSurfaceHolder());

    }
    this.startCameraText.setText(this.activity.getString(R.string.TEXT_PAUSE_CAMERA));
    this.startImage.setBackgroundResource(R.drawable.button_pausecam_up);
  }

  /**
   * Called from reset and from the switch branch of onClick; the icon depends only on
   * VideoControl.isBackCamera.
   */
  protected final void updateCameraIcon() {
    VideoControl vc = FuzeMobile.getInstance().getPlaybackController().getVideoControl();

    if (this.switchCameraButton != null) {
      if (vc.isBackCamera()) {
        this.cameraImage.setBackgroundResource(R.drawable.button_backcam_up);
      } else {
        this.cameraImage.setBackgroundResource(R.drawable.button_frontcam_up);
      }

    }
  }

}
