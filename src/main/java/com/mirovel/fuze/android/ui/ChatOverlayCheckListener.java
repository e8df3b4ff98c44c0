/*
 * Saves the chat overlay toggle's new state to the default shared preferences under the
 * PREF_CHAT_OVERLAY key, using the NotificationsPanel's activity as the context.
 */
package com.mirovel.fuze.android.ui;

import android.preference.PreferenceManager;
import android.widget.CompoundButton;

import com.mirovel.fuze.android.R;

final class ChatOverlayCheckListener implements CompoundButton.OnCheckedChangeListener
{
   final NotificationsPanel panel;
   final boolean 		    chatOverlayOn;

   ChatOverlayCheckListener( NotificationsPanel panel, boolean chatOverlayOn )
   {
      this.panel         = panel;
      this.chatOverlayOn = chatOverlayOn;
   }

   @Override
   public void onCheckedChanged( CompoundButton buttonView, boolean isChecked )
   {
      // commit() writes synchronously, so the value is stored before the handler returns;
      // NotificationsPanel reads this key back with a default of true.
      PreferenceManager.getDefaultSharedPreferences( panel.activity ).edit().putBoolean( panel.activity.getString(R.string.PREF_CHAT_OVERLAY), isChecked ).commit();
   }
}
