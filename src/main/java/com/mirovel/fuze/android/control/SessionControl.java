package com.mirovel.fuze.android.control;

import android.os.Bundle;

import com.mirovel.fuze.android.notification.Notifier2;
import com.mirovel.fuze.android.service2.SessionState;

/**
 * Session-level operations. saveState and restoreState pass state through an Android Bundle, so
 * saved state must fit Bundle values.
 */
public interface SessionControl {
    
    public ControlHost getState();
    
    public void restoreState(Bundle b);
    
    public void setCallback(Notifier2 callback);
    
	public void setCredentials(String userName, String password);
	
	public void joinMeeting(String topicId, String meetingId, String password, String poster);
			
	public void scheduleMeeting(String tag, String title, String scheduledDate, String scheduledTime, String to);
	
	public void saveState(Bundle state);
	
	public void disconnect();
	
	public void reset();
	
	public void start3();
	
	public int getConnectionState();
	
	public void logout();
	
	public String getUsername();

   public boolean isLoggedIn();
   
   public SessionState getMediaManager();

	public SipCallControl getSettings();
	
	public boolean isOnline();
	
	public boolean isBusy();
	
}
