/*
 * Saves the sound toggle's state to the default shared preferences under two keys, the
 * receive-sound and send-sound preferences, so one switch sets both.
 */
package com.mirovel.fuze.android.ui;

import android.preference.PreferenceManager;
import android.widget.CompoundButton;

import com.mirovel.fuze.android.R;

final class SoundOnMessageCheckListener implements CompoundButton.OnCheckedChangeListener
{
   final NotificationsPanel panel;
   final boolean soundOn;
   SoundOnMessageCheckListener( NotificationsPanel panel, boolean soundOn )
   {
      this.panel   = panel;
      this.soundOn = soundOn;
   }

   @Override
   public void onCheckedChanged( CompoundButton buttonView, boolean isChecked )
   {
      PreferenceManager.getDefaultSharedPreferences( panel.activity ).edit().putBoolean( panel.activity.getString(R.string.PREF_SOUND_ON_MESSAGE_RECEIVE), isChecked ).commit();
      // Each line opens its own editor and commits synchronously; NotificationsPanel reads only
      // the receive key when it sets the toggle's initial state.
      PreferenceManager.getDefaultSharedPreferences( panel.activity ).edit().putBoolean( panel.activity.getString(R.string.PREF_SOUND_ON_MESSAGE_SEND), isChecked ).commit();
   }
}
