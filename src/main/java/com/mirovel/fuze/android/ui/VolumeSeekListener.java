package com.mirovel.fuze.android.ui;

import android.content.Context;
import android.media.AudioManager;
import android.widget.SeekBar;

/**
 * Moves the voice-call stream volume to the slider position.
 */
final class VolumeSeekListener implements SeekBar.OnSeekBarChangeListener {

  /** The owner. */
  final VolumeControl owner;

  /**
   * @param o_volC o_volC
   */
  VolumeSeekListener(VolumeControl o_volC) {
    this.owner = o_volC;
  }

  /*
   * (non-Javadoc)
   * @see android.widget.SeekBar.OnSeekBarChangeListener#onStopTrackingTouch(android.widget.SeekBar )
   */
  @Override
  public final void onStopTrackingTouch(SeekBar s) {

  }

  /*
   * (non-Javadoc)
   * @see android.widget.SeekBar.OnSeekBarChangeListener#onStartTrackingTouch(android.widget.SeekBar )
   */
  @Override
  public final void onStartTrackingTouch(SeekBar s) {

  }

  /*
   * (non-Javadoc)
   * @see android.widget.SeekBar.OnSeekBarChangeListener#onProgressChanged(android .widget.SeekBar, int, boolean)
   */
  @Override
  public final void onProgressChanged(SeekBar s, int progress, boolean fromTouch) {
    AudioManager am = (AudioManager) this.owner.activity.getSystemService(Context.AUDIO_SERVICE);

    /*
     * adjust volume one step at a time until we reach the value represented by the seekbar progress
     */

    for (int i = 0; i < Math.abs(progress - this.owner.currentVolume); i++) {
      if (progress > owner.currentVolume) {
        am.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, AudioManager.ADJUST_RAISE, 0);
      } else if (progress < owner.currentVolume) {
        am.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, AudioManager.ADJUST_LOWER, 0);
      }
    }
    // The actual volume is re-read rather than taking progress, so the baseline matches the stream
    // even if a step had no effect.
    this.owner.currentVolume = am.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
  }
}
