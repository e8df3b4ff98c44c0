/*
 * Builds the notifications settings view and places it in the container. The layout is inflated
 * and its settings button is wired to return to the meetings panel. Two toggles, for sound on
 * message and chat overlay, are set from the default shared preferences, where both default to
 * true when the key is unset. Each toggle gets a listener that writes changes back to those
 * preferences. Finally the container's contents are replaced by the view.
 */
package com.mirovel.fuze.android.ui;

import android.content.Context;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ToggleButton;

import com.mirovel.fuze.android.R;

public final class NotificationsPanel extends BasePanel
{
   private ViewGroup            notificationsView;
   
   public NotificationsPanel( ViewGroup           container,
                              FuzeHomeActivity    homeActivity,
                              LeftPanelController controller)
   {
      super( container, homeActivity, controller );

      // First, get a LayoutInflater instance
      LayoutInflater li = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

      // Inflate the layout using the li tool
      notificationsView = (ViewGroup)li.inflate( R.layout.notifications_view, null );
      
      Button notifSettingsButton = (Button)notificationsView.findViewById( R.id.settingsButton );
      notifSettingsButton.setOnClickListener( new NotificationsSettingsClickListener( this ) );
      
      boolean chatSoundOn = PreferenceManager.getDefaultSharedPreferences( activity ).getBoolean( activity.getString(R.string.PREF_SOUND_ON_MESSAGE_RECEIVE), true );
      
      ToggleButton notifSoundButton = (ToggleButton)notificationsView.findViewById( R.id.soundOnMessageButton );
      // Only a true value calls setChecked, so when the preference is false the toggle keeps the
      // checked state set by the layout.
      if( chatSoundOn )
      {
    	  notifSoundButton.setChecked( true );
      }
      
      // The listener is attached after setChecked, so setting the initial state does not trigger a
      // preference write.
      notifSoundButton.setOnCheckedChangeListener( new SoundOnMessageCheckListener(this, chatSoundOn) );
      
      boolean chatOverlayOn = PreferenceManager.getDefaultSharedPreferences( activity ).getBoolean( activity.getString(R.string.PREF_CHAT_OVERLAY), true );
      
      ToggleButton notifOverlayButton = (ToggleButton)notificationsView.findViewById( R.id.meetingChatOverlayButton );
      if( chatOverlayOn )
      {
    	  // This toggle follows the same rule: it is set only when the value is true, and its
    	  // listener is attached afterwards.
    	  notifOverlayButton.setChecked( true );
      }
      
      notifOverlayButton.setOnCheckedChangeListener( new ChatOverlayCheckListener(this, chatOverlayOn) );

      this.container.removeAllViews();
      // The view gets the container's current pixel size; before the container has been laid out,
      // both getWidth and getHeight return 0.
      this.container.addView( notificationsView, this.container.getWidth(), this.container.getHeight() );
   }

   @Override
   protected void onDestroy()
   {
	super.onDestroy();
   }
}
