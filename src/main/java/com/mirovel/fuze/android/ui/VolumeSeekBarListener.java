/*
 * Seek-bar listener that steps the voice-call stream volume toward the bar's value, keeping the
 * last known level in control.currentVolume; the touch start and stop callbacks do nothing.
 */
package com.mirovel.fuze.android.ui;

import android.media.AudioManager;
import android.widget.SeekBar;

final class VolumeSeekBarListener implements SeekBar.OnSeekBarChangeListener
{
	final VolumeControl control;

	VolumeSeekBarListener(VolumeControl control)
	{
		this.control = control;
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar)
	{
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar)
	{
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{
		// Step the voice call volume towards the new progress
		AudioManager manager = (AudioManager)control.activity.getSystemService(FuzeHomeActivity.AUDIO_SERVICE);

       	// One volume step per pass, so moving from 3 to 7 raises four times; currentVolume is not
       	// changed inside the loop.
       	for (int i = 0; i < Math.abs(progress - control.currentVolume); i++)
       	{
       		if (progress > control.currentVolume)
       		{
       			manager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, AudioManager.ADJUST_RAISE, 0);
       		}
       		else if (progress < control.currentVolume)
       		{
       			manager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, AudioManager.ADJUST_LOWER, 0);
       		}
       	}

       	// Reading back the real level keeps currentVolume accurate even when the stream stops at
       	// its minimum or maximum.
       	control.currentVolume = manager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
	}
}
