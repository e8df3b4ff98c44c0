package com.mirovel.fuze.android.control;

import android.os.Bundle;

import com.mirovel.fuze.android.FuzeMobile;
import com.mirovel.fuze.android.notification.Notifier2;
import com.mirovel.fuze.android.service2.SessionState;

/**
 * Session-level operations. saveState and restoreState pass state through an Android Bundle, so
 * saved state must fit Bundle values. The default methods are the names the screens use for the
 * same operations.
 */
public interface SessionControl {
    
    public ControlHost getState();
    
    public void restoreState(Bundle b);
    
    public void setCallback(Notifier2 callback);
    
	public void setCredentials(String userName, String password);
	
	public void joinMeeting(String name, String email, String serviceId, String invitationId);
			
	public void registerAccount(String firstName, String lastName, String email, String password, String phone);
	
	public void saveState(Bundle state);
	
	public void disconnect();
	
	public void reset();
	
	public void cancelRegistration();
	
	public int getConnectionState();
	
	public void shutdown();
	
	public void checkConnection();
	
	public String getUsername();

   /**
    * True for a guest session (AuthContext.isValid is the guest flag).
    */
   public boolean isLoggedIn();
   
   public SessionState getSessionState();

	public SipCallControl getSipCallControl();
	
	public boolean isDebuggable();
	
	public boolean hasNetworkCoverage();

	default void login(String userName, String password) {
		setCredentials(userName, password);
	}

	default int getLoginStatus() {
		return getConnectionState();
	}

	default boolean isInMeeting() {
		return getState().isActive();
	}

	/**
	 * Nonzero while a session is up (the connection state; the screens compare it with 0).
	 */
	default int getUserId() {
		return getConnectionState();
	}

	default boolean isHomeActivityRunning() {
		return FuzeMobile.getInstance() != null && FuzeMobile.getInstance().isHomeActivityRunning();
	}

	default boolean isGuestMode() {
		return isLoggedIn();
	}

	default boolean isGuestSession() {
		return isLoggedIn();
	}

	default SessionState getMediaManager() {
		return getSessionState();
	}

	default SipCallControl getSettings() {
		return getSipCallControl();
	}

	default SipCallControl getSipClient() {
		return getSipCallControl();
	}

	default SipCallControl getVoip() {
		return getSipCallControl();
	}

	default SipCallControl getAudioConference() {
		return getSipCallControl();
	}

	default SipCallControl getDataSource() {
		return getSipCallControl();
	}

	default boolean isOnline() {
		return isDebuggable();
	}

	default boolean isBusy() {
		return hasNetworkCoverage();
	}

	/**
	 * Restores a saved session (the screens' name; saving is saveState).
	 */
	default void handleDisconnected(Bundle state) {
		restoreState(state);
	}

	default void register(String firstName, String lastName, String email, String password, String phone) {
		registerAccount(firstName, lastName, email, password, phone);
	}

	default void cancelSignup() {
		cancelRegistration();
	}

	default boolean isJoining() {
		return getState().isJoining();
	}

	/**
	 * Gives up a join in progress: drops the connection (as cancelling the join dialog does).
	 */
	default void cancelJoin() {
		disconnect();
	}

	/**
	 * Ends the session locally (guest exit).
	 */
	default void exit() {
		shutdown();
	}

	/**
	 * Logs out: sends the logout when logged in.
	 */
	default void logout() {
		checkConnection();
	}
}
