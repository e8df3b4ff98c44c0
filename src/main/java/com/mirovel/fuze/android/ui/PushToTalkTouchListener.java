/*
 * Touch listener for the push-to-talk button. Pressing turns the speaker off and the microphone
 * on. Releasing or cancelling turns the microphone off and turns the speaker back on only when no
 * wired headset is connected. Each handled branch also swaps the button background and calls
 * pttToggle.
 */
package com.mirovel.fuze.android.ui;

import android.media.AudioManager;
import android.view.MotionEvent;
import android.view.View;

import com.mirovel.fuze.android.FuzeMobile;
import com.mirovel.fuze.android.R;

final class PushToTalkTouchListener
  implements View.OnTouchListener
{
  final ActiveContentPanel panel;
  final AudioManager audioManager;
  
  PushToTalkTouchListener(ActiveContentPanel paramActiveContentPanel, AudioManager paramAudioManager)
  {
    this.panel = paramActiveContentPanel;
    this.audioManager = paramAudioManager;
  }
  
  @Override
  public final boolean onTouch(View paramView, MotionEvent paramMotionEvent)
  {
    boolean bool;
    // Action 0 is MotionEvent.ACTION_DOWN.
    if (paramMotionEvent.getAction() == 0)
    {
      this.panel.pushTalkButton.setBackgroundResource(R.drawable.button_pushtotalk_sel);
      FuzeMobile.getInstance().getPrimaryControl().getAudioControl().setSpeakerEnabled(false);
      FuzeMobile.getInstance().getPrimaryControl().getAudioControl().setMicrophoneEnabled(true);
      this.panel.pttToggle(false);
      bool = true;
    }
    else if ((paramMotionEvent.getAction() == 1) || (paramMotionEvent.getAction() == 3))
    {
      this.panel.pushTalkButton.setBackgroundResource(R.drawable.button_pushtotalk);
      // With a wired headset the speaker stays off and pttToggle gets false; without one the
      // speaker comes back on and pttToggle gets true.
      if (this.audioManager.isWiredHeadsetOn())
      {
        FuzeMobile.getInstance().getPrimaryControl().getAudioControl().setSpeakerEnabled(false);
        FuzeMobile.getInstance().getPrimaryControl().getAudioControl().setMicrophoneEnabled(false);
        this.panel.pttToggle(false);
      }
      else
      {
        FuzeMobile.getInstance().getPrimaryControl().getAudioControl().setSpeakerEnabled(true);
        FuzeMobile.getInstance().getPrimaryControl().getAudioControl().setMicrophoneEnabled(false);
        this.panel.pttToggle(true);
      }
      bool = true;
    }
    else
    {
      // Other actions, such as ACTION_MOVE, return false, so the listener does not consume them.
      bool = false;
    }
    return bool;
  }
}
