/*
 * Builds the video settings overlay in a FuzeHomeActivity container. The constructor inflates the
 * layout, attaches the OK and cancel listeners, and fills one spinner per camera with the preview
 * sizes read by opening that camera, preselecting the size stored in default shared preferences.
 * VideoSettingsOkListener reads the spinners and the frontResolutions and backResolutions lists by
 * index. When the video control is in state 1 or 2 with the camera started, no camera is opened,
 * both spinners are hidden and the empty label is shown.
 */
package com.mirovel.fuze.android.ui;

import android.content.Context;
import android.hardware.Camera;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.mirovel.fuze.android.FuzeMobile;
import com.mirovel.fuze.android.R;
import com.mirovel.fuze.android.camera.CameraProvider;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class VideoSettingsPanel implements StateToggle {

  /** The container. */
  protected ViewGroup container;

  /** The view. */
  private View view;

  /** The activity. */
  protected FuzeHomeActivity activity;

  /** The front camera spinner. */
  Spinner frontCameraSpinner;

  /** The back camera spinner. */
  Spinner backCameraSpinner;

  /** The camera disabled. */
  private boolean cameraDisabled;

  /** The emptyLabel. */
  private TextView emptyLabel;

  /** The front resolutions. */
  ArrayList frontResolutions;

  /** The back resolutions. */
  ArrayList backResolutions;

  /** The cancel button. */
  private Button cancelButton;

  /** The ok button. */
  private Button okButton;

  /** The m back selection. */
  private int m_backSelection = 0;

  /** The m front selection. */
  private int m_frontSelection = 0;

  /**
   * @param viewContainer viewContainer
   * @param homeActivity homeactivity
   */
  public VideoSettingsPanel(ViewGroup viewContainer, FuzeHomeActivity homeActivity) {
    this.container = viewContainer;
    this.activity = homeActivity;
    this.view =
        ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
            R.layout.video_settings, null);

    // set listeners

    cancelButton = (Button) view.findViewById(R.id.vsCancelButton);
    // Both listeners keep this panel and read its spinners and resolution lists only when clicked.
    cancelButton.setOnClickListener(new VideoSettingsCancelListener(this));
    okButton = (Button) view.findViewById(R.id.vsOkButton);
    okButton.setOnClickListener(new VideoSettingsOkListener(this));

    // check if camera is disabled

    cameraDisabled =
        FuzeMobile.getInstance().getPlaybackController() != null
            && FuzeMobile.getInstance().getPlaybackController().getVideoControl() != null
            && (FuzeMobile.getInstance().getPlaybackController().getVideoControl().getState() == 2 || FuzeMobile
                .getInstance().getPlaybackController().getVideoControl().getState() == 1)
            && FuzeMobile.getInstance().getPlaybackController().getVideoControl().isCameraStarted();

    // build front camera spinner

    frontCameraSpinner = (Spinner) view.findViewById(R.id.videoSettingsFrontCameraSpinner);
    // cameraDisabled must already be set, since both builders return null without opening a camera
    // when it is true; the builder also sets m_frontSelection, which setSelection below reads.
    ArrayAdapter frontAdapter = buildFrontAdapter();
    boolean bEmpty = false;

    // The front spinner is used only when the adapter holds at least one size; a null adapter
    // (camera in use, no camera, or open failure) or an empty one hides the label and spinner.
    if (frontAdapter != null && frontAdapter.getCount() > 0) {
      frontCameraSpinner.setAdapter(frontAdapter);
      frontCameraSpinner.setSelection(m_frontSelection);
    }

    else {
      // if no front camera, hide front camera related stuff

      view.findViewById(R.id.videoSettingsFrontCameraLabel).setVisibility(View.GONE);
      frontCameraSpinner.setVisibility(View.GONE);
      bEmpty = true;
    }

    // build back camera spinner

    backCameraSpinner = (Spinner) view.findViewById(R.id.videoSettingsBackCameraSpinner);

    // open and release the back camera once, unless the camera is in use

    if (!cameraDisabled) {
      try {
        // A null return from openCamera makes release throw NullPointerException, which, like any
        // RuntimeException here, is only printed.
        CameraProvider.getInstance().openCamera(new boolean[] {false}).release();
      } catch (RuntimeException e) {
        e.printStackTrace();
      }
    }

    ArrayAdapter backAdapter = buildBackAdapter();

    // Unlike the front side, a non-null back adapter is installed even when it holds no sizes.
    if (backAdapter != null) {
      backCameraSpinner.setAdapter(backAdapter);
      backCameraSpinner.setSelection(m_backSelection);
    }

    else {
      // if no back camera, hide back camera stuff

      view.findViewById(R.id.videoSettingsBackCameraLabel).setVisibility(View.GONE);
      backCameraSpinner.setVisibility(View.GONE);
      bEmpty = true;
    }

    // set empty label if no cameras

    if (bEmpty) {
      // bEmpty is set by either branch, so the label appears even when only one camera's controls
      // are hidden.
      emptyLabel = (TextView) view.findViewById(R.id.videoSettingsEmptyLabel);
      emptyLabel.setVisibility(View.VISIBLE);
    }

    // show container

    this.container.removeAllViews();

    // position the container

    int width = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();

    if (BaseActivity.isSmallScreen(activity)) {
      // Left padding halves the spare width with a right shift. On a 1280-pixel display this gives
      // (1280-330-175)>>1 = 387 on a small screen and (1280-330-317)>>1 = 316 otherwise. A display
      // narrower than the subtracted total gives negative padding.
      this.container.setPadding((width - 330 - 175) >> 1, 10, 0, 0);
    } else {
      this.container.setPadding((width - 330 - 317) >> 1, 10, 0, 0);
    }
    this.container.addView(view);
  }

  /*
   * (non-Javadoc)
   * @see com.mirovel.fuze.android.ui.StateToggle#reset()
   */
  @Override
  public final void reset() {

  }

  /*
   * (non-Javadoc)
   * @see com.mirovel.fuze.android.ui.StateToggle#onToggle(boolean)
   */
  @Override
  public final boolean onToggle(boolean on) {
    // Both button listeners call this; the argument is ignored, and the view is detached rather
    // than hidden, so isActive still sees it as visible.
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
    return this.view.getVisibility() == View.VISIBLE;
  }

  /**
   * Returns null without touching frontResolutions while the camera is in use. Otherwise it
   * replaces frontResolutions with an empty list before opening the camera, so a failed or null
   * open leaves an empty list and a null adapter.
   */
  private ArrayAdapter buildFrontAdapter() {
    if (!cameraDisabled) {
      frontResolutions = new ArrayList();
      ArrayAdapter frontCameraAdapter =
          new ArrayAdapter<String>(this.activity, android.R.layout.simple_dropdown_item_1line);

      Camera c = null;

      try {
        c = CameraProvider.getInstance().openCamera(new boolean[] {true});

        if (c == null) {
          return null;
        }

      } catch (RuntimeException e) {
        e.printStackTrace();
        return null;
      }

      // Sizes come from the open camera's parameters; the saved resolution defaults to 320x240
      // when none has been stored.
      List supportedPreviewSizes = c.getParameters().getSupportedPreviewSizes();

      int front_camera_resolutionW =
          PreferenceManager.getDefaultSharedPreferences(this.activity).getInt(
              this.activity.getString(R.string.PREF_FRONT_CAMERA_WIDTH_RES), 320);
      int front_camera_resolutionH =
          PreferenceManager.getDefaultSharedPreferences(this.activity).getInt(
              this.activity.getString(R.string.PREF_FRONT_CAMERA_HEIGHT_RES), 240);

      // add

      if (supportedPreviewSizes != null) {
        Iterator index = supportedPreviewSizes.iterator();
        int numCases = supportedPreviewSizes.size();
        int k = 0;

        // The loop calls next exactly size() times and adds each size to the adapter and to
        // frontResolutions at the same index k. When several sizes match the saved one, the last
        // wins; with no match, m_frontSelection keeps its value, 0 on a new panel. Example: sizes
        // 640x480, 320x240 and 176x144 with nothing saved select index 1.
        while (k < numCases) {
          Camera.Size size = (Camera.Size) index.next();
          String sizeString = size.width + "x" + size.height;
          frontCameraAdapter.add(sizeString);

          frontResolutions.add(new CameraResolution(size.width, size.height));

          if (size.width == front_camera_resolutionW && size.height == front_camera_resolutionH) {
            this.m_frontSelection = k;
          }

          k++;
        }
      }
      // The camera is released once its sizes are read, so none stays open while the panel is
      // shown.
      c.release();

      return frontCameraAdapter;
    } else {
      return null;
    }
  }

  /**
   * Mirrors buildFrontAdapter for the camera opened with false, using the back-camera preference
   * keys, backResolutions and m_backSelection.
   */
  private ArrayAdapter buildBackAdapter() {
    if (!cameraDisabled) {
      backResolutions = new ArrayList();
      ArrayAdapter backCameraAdapter =
          new ArrayAdapter<String>(this.activity, android.R.layout.simple_dropdown_item_1line);

      Camera c = null;

      try {
        c = CameraProvider.getInstance().openCamera(new boolean[] {false});

        if (c == null) {
          return null;
        }

      } catch (RuntimeException e) {
        e.printStackTrace();
        return null;
      }

      List supportedPreviewSizes = c.getParameters().getSupportedPreviewSizes();

      int back_camera_resolutionW =
          PreferenceManager.getDefaultSharedPreferences(this.activity).getInt(
              this.activity.getString(R.string.PREF_BACK_CAMERA_WIDTH_RES), 320);
      int back_camera_resolutionH =
          PreferenceManager.getDefaultSharedPreferences(this.activity).getInt(
              this.activity.getString(R.string.PREF_BACK_CAMERA_HEIGHT_RES), 240);

      if (supportedPreviewSizes != null) {
        Iterator index = supportedPreviewSizes.iterator();
        int k = 0;

        int numCases = supportedPreviewSizes.size();

        while (k < numCases) {
          Camera.Size size = (Camera.Size) index.next();
          String sizeString = size.width + "x" + size.height;
          backCameraAdapter.add(sizeString);

          backResolutions.add(new CameraResolution(size.width, size.height));

          if (size.width == back_camera_resolutionW && size.height == back_camera_resolutionH) {
            this.m_backSelection = k;
          }

          k++;
        }
      }
      c.release();

      return backCameraAdapter;
    } else {
      return null;
    }
  }
}
