/*
 * Shows a voice-call volume slider in a FuzeHomeActivity container. The constructor inflates the
 * layout, sets the slider's range to the stream's maximum and its position to the current level,
 * and records that level in currentVolume. VolumeSeekListener steps the stream toward each new
 * slider value and rereads currentVolume. refreshPosition posts VolumeLayoutRunnable to place the
 * view; onToggle detaches it, and reset does nothing.
 */
package com.mirovel.fuze.android.ui;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.mirovel.fuze.android.R;

public final class VolumeControl implements StateToggle {

  /** The container. */
  protected ViewGroup container;

  /** The voip panel. */
  ViewGroup volumeView;

  /** the activity. */
  protected FuzeHomeActivity activity;

  /** the seek bar slider, controlling the level of the volume. */
  private SeekBar seekBar;

  /** the current volume. */
  int currentVolume;

  /**
   * @param viewContainer viewContainer
   * @param homeActivity homeactivity
   */
  public VolumeControl(ViewGroup viewContainer, FuzeHomeActivity homeActivity) {
    this.activity = homeActivity;
    this.container = viewContainer;
    this.volumeView =
        (ViewGroup) ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
            R.layout.voip_volume_control, null);

    seekBar = (SeekBar) this.volumeView.findViewById(R.id.volumeSeekbar);

    AudioManager am = (AudioManager) this.activity.getSystemService(Context.AUDIO_SERVICE);
    // The slider runs from 0 to the stream maximum, so one slider step corresponds to one
    // adjustStreamVolume step in VolumeSeekListener.
    int maxVolume = am.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
    int curVolume = am.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
    seekBar.setMax(maxVolume);
    seekBar.setProgress(curVolume);
    this.currentVolume = curVolume;
    // The listener is attached after setProgress and currentVolume are set, so the initial
    // position sends no volume adjustments.
    seekBar.setOnSeekBarChangeListener(new VolumeSeekListener(this));
    // Placement is posted rather than done here, so VolumeLayoutRunnable reads the container's
    // size after the constructor returns.
    this.refreshPosition();
  }

  /*
   * (non-Javadoc)
   * @see com.mirovel.fuze.android.ui.StateToggle#onToggle(boolean)
   */
  @Override
  public final boolean onToggle(boolean on) {
    if (this.container != null) {
      this.container.removeView(volumeView);
    }

    return true;
  }

  /*
   * (non-Javadoc)
   * @see com.mirovel.fuze.android.ui.StateToggle#isActive()
   */
  @Override
  public final boolean isActive() {
    return volumeView.getVisibility() == View.VISIBLE;
  }

  /*
   * (non-Javadoc)
   * @see com.mirovel.fuze.android.ui.StateToggle#reset()
   */
  @Override
  public final void reset() {

  }

  /** Re-positions the volume view on the main thread. */
  public final void refreshPosition() {
    // A new Handler is made on each call; the layout runs later on the main thread, whatever
    // thread calls this.
    new Handler(activity.getMainLooper()).post(new VolumeLayoutRunnable(this));
  }

}
