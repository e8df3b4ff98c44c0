package com.mirovel.fuze.android.control;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import com.mirovel.fuze.android.R;
import com.mirovel.fuze.android.logging.Logger;
import com.mirovel.fuze.android.meeting.Meeting;
import com.mirovel.wim.crypto.Sha1Digest;
import com.mirovel.wim.j2me.io.service.MessageHandler;
import com.mirovel.wim.j2me.io.service.ServiceNames;
import com.mirovel.wim.model.Contact;
import com.mibevo.basicclient.Application;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * State management for video conference.
 */
public final class VideoConfManager implements VideoCallControl {
	/**
	 * broadcastState sends no extras, so receivers read the current value through getState().
	 */
	static final int STATE_OFF = 0;
	static final int STATE_PENDING = 1;
	static final int STATE_ON = 2;
	static final int STATE_HOLD = 3;
	boolean muted;
	String sessionId;
	MeetingController meetingController;
	private String certificatePath;
	Application application;
	private ThreadPoolExecutor executor;
	Contact currentConference;
	int state;
	com.mibevo.a.a_2 camera;
	private boolean frontRequested = true;
	private int cameraIndex = -1;	
	
	private VideoConfManager(MeetingController meetingController) {
		this.meetingController = meetingController;		
		// The certificate is copied once per instance. The path is null if the copy failed, and it
		// is passed as is to application.a.
		this.certificatePath = copyCertificateFile();			
	}
	
	private static VideoConfManager instance;
	
	/**
	 * The first caller's controller is kept. Later arguments are ignored until release() clears
	 * the instance.
	 */
	static VideoConfManager getInstance(MeetingController meetingController) {
		if (instance == null) {
			instance = new VideoConfManager(meetingController);
		}
		return instance;
	}
	
	/**
	 * The stop and leave tasks are queued before the camera is released. Clearing instance makes
	 * the next getInstance build a new manager.
	 */
	public synchronized void release() {
		currentConference = null;
		state = STATE_OFF;
		stopVideoSource();
    	leaveConference();
    	sessionId = null;

    	if (camera != null) {
    		camera.b();
    		camera = null;
    	}
    	instance = null;
	}
	
	public void joinSession() {
		if (application != null &&
			sessionId != null && 
			state == STATE_ON)
		{
			MessageHandler conferenceService =	(MessageHandler) meetingController.connection.getService(ServiceNames.conferenceNotificationService);
			conferenceService.onJoin(sessionId);
		}
	}

	/**
	 * Re-adds the video source to the user's session.
	 */
	void startVideoSources() {
		if (application != null &&
			sessionId != null &&
			state == STATE_ON)
		{
			// The executor has a single thread, so remove always runs before add.
			executor.execute(new RemoveVideoSourceTask(this));
			executor.execute(new AddVideoSourceTask(this));
		}
	}

	private synchronized boolean initialize(String userId, boolean secure) {
		// Returns false without touching the existing engine when the controller is not ready.
		if (!meetingController.isReady()) {
			return false;
		}

	    if (application != null) {
	    	if (!executor.isShutdown()) {
	    		// shutdownNow drops tasks still queued for the old engine before it is left and
	    		// torn down.
	    		executor.shutdownNow();
	    	}
		    System.out.println("FUZE video initialize - uninit");
			application.Leave();
	    	application.a();
	    }

	    // One thread with an unbounded queue: tasks run one at a time in submission order.
	    executor = new ThreadPoolExecutor(1, 1, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
	    // Callbacks are posted to the main looper, so VideoHandler runs on the UI thread.
	    application = new Application(new VideoHandler(this, meetingController.app.mediaHelper.getContext().getMainLooper()));

    	String mibevoServer = meetingController.app.session.getAccessKey();    	
    	System.out.println("FUZE video initialize");
		return application.a(certificatePath, userId, secure, mibevoServer);
	}

	/**
	 * Copies root certificate file from raw resource to internal storage.
	 * 
	 * @return Path to the certificate file.
	 */
	private String copyCertificateFile() {
		Context context = meetingController.app.mediaHelper.getContext();
		String certificatePath = null;
		InputStream in = null;
		FileOutputStream out = null;
		try {
	        // Copies on every construction, overwriting any existing video.pem in app-private
	        // storage.
	        in = context.getResources().openRawResource(R.raw.video_pem);
			File certificateFile = context.getFileStreamPath("video.pem");
	        out = new FileOutputStream(certificateFile);
	        byte[] buff = new byte[1024];
	        int read = 0;

	        while ((read = in.read(buff)) != -1) {
	            out.write(buff, 0, read);
	        }
	        
	        in.close();
	        out.close();
			certificatePath = certificateFile.getPath();
		} catch (Exception e) {
			Logger.warn("Unable to create ca certificates file" + e.toString());
			e.printStackTrace();
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException ignored) {
			}
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException ignored) {
			}
		}
		
		return certificatePath;
	}
	
	/**
	 * @return Whether there is an active conference session.
	 */
	public boolean isActive() {
		// True only with an engine, a current conference, and a non-zero application.b().
		return application != null && currentConference != null ? application.b() != 0 : false;
	}
	
	/**
	 * Joins the given video conference.
	 */
	public synchronized void joinConference(Contact contact) {
    	if (isReadyToJoin()) {
    		// sessionId is set before initialize runs. A non-empty secure host selects secure
    		// mode, the same test JoinConferenceTask uses.
    		this.sessionId = contact.getConferenceId();
    		String secureHost = contact.getSecureHost();
    		this.initialize(contact.getUserId(), secureHost != null && !"".equals(secureHost));
    		String bridgeNumber = meetingController.getCurrentMessage().getBridgeNumber();
			executor.execute(new JoinConferenceTask(this, contact, bridgeNumber));
    	}
	}

	/**
	 * Requests a video session for the current meeting.
	 */
	public void start() {
    	if (isReadyToJoin()) {
			Meeting message = meetingController.getCurrentMessage();
			if (message != null && message.getJoinUrl() != null) {
				// PENDING is broadcast before the server request goes out.
				state = STATE_PENDING;
				broadcastState();
				boolean started = message.isStarted();
				MessageHandler conferenceNotifier = (MessageHandler) meetingController.connection.getService(ServiceNames.conferenceNotificationService);
				// A meeting that has not started requests a new pair from the join URL. A started
				// meeting fetches the pair for the existing session id.
				if (!started) {
					conferenceNotifier.onGetPair(message.getJoinUrl(), getDeviceId());
				} else {
					conferenceNotifier.onFetchPair(sessionId, getDeviceId());
				}
			}
    	}
	}
	
	private String getDeviceId() {
		Context context = meetingController.app.mediaHelper.getContext();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		String deviceId = prefs.getString(context.getString(R.string.PREF_DEVICE_ID), "");
		// The id is stored on first use, so later calls return the same value even when it came
		// from the clock.
		if ("".equals(deviceId)) {
			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String did = telephonyManager != null ? telephonyManager.getDeviceId() : null;
			if (did == null) {
				did = System.currentTimeMillis() + "";
			}
			Sha1Digest sha1Digest = new Sha1Digest();
			sha1Digest.reset();
			sha1Digest.updateString(did);
			sha1Digest.finish();
			// The source is the telephony device id or, if that is missing, the current time in
			// milliseconds, hashed with SHA-1 as lowercase hex.
			deviceId = sha1Digest.toHexString().toLowerCase();
			prefs.edit().putString(context.getString(R.string.PREF_DEVICE_ID), deviceId).commit();
		}
		return deviceId;
	}
	
	/**
	 * @return Whether it is a valid state to join video conference.
	 */
    public boolean isReadyToJoin() {
		// Needs a ready, connected controller and a current meeting. An unstarted meeting also
		// needs a non-empty conversation, and a started one needs a session id.
		return meetingController == null ||
			   !meetingController.isReady() ||
			   meetingController.getCurrentMessage() == null ?
				false : meetingController.isConnected() &&
				((!meetingController.getCurrentMessage().isStarted() &&
				  meetingController.getConversation() != null &&
				  meetingController.getConversation().size() > 0) ||
				 (meetingController.getCurrentMessage().isStarted() && sessionId != null));
	}

    /**
     * Leaves the current conference and notifies the server.
     */
	public void stop() {
		if (currentConference == null || sessionId == null) {
			// With no conference or no session, the state only drops to OFF and is broadcast.
			state = STATE_OFF;
		} else {
			Meeting message = meetingController.getCurrentMessage();
			if (message == null || message.getJoinUrl() == null) {
				// Without a join URL this returns with no broadcast and keeps currentConference.
				return;
			}
			boolean started = message.isStarted();
			MessageHandler conferenceNotifier = (MessageHandler) meetingController.connection.getService(ServiceNames.conferenceNotificationService);
			// An unstarted meeting sends an invite and forgets the session id. A started one sends
			// hold and keeps it. Both end in HOLD.
			if (!started) {
				conferenceNotifier.onInvite(currentConference.getConferenceId());
				sessionId = null;
			} else {
				conferenceNotifier.onHold(currentConference.getConferenceId());
			}
			state = STATE_HOLD;
		}
		broadcastState();    	
    	currentConference = null;
	}
	
	/**
	 * Leaves video conference
	 */
    void leaveConference() {
		if (application != null && !executor.isShutdown()) {
			// LeaveConferenceTask also shuts the executor down after leaving.
			executor.execute(new LeaveConferenceTask(this));
		}
    }
    
    /**
     * Sends a kick request for the current session.
     */
	public void kick() {
		if (sessionId != null) {
			MessageHandler conferenceService = (MessageHandler) meetingController.connection.getService(ServiceNames.conferenceNotificationService);
			conferenceService.onKick(sessionId);			
		}
	}

    private void stopVideoSource() {
    	// execute on a shut-down executor throws RejectedExecutionException, hence the isShutdown
    	// check.
    	if (application != null && !executor.isShutdown()) {
	    	executor.execute(new RemoveVideoSourceOnStopTask(this));
    	}
    }

    /**
     * Removes the video source and stops the camera.
     */
	void removeVideoSource() {
    	if (application != null && !executor.isShutdown()) {
	    	executor.execute(new RemoveVideoSourceAndReleaseTask(this));
    	}
    }

	/**
	 * Starts rendering video frames.
	 */
	public void render() {
		// Render, resize, touch and frame calls all do nothing unless a conference is current.
		if (application != null && currentConference != null) {
			application.Render();
		}
	}
	
	/**
	 * Releases video renderer.
	 */
	public void releaseRender() {
		if (application != null && currentConference != null) {
			System.out.println("FUZE video RenderRelease"); 
			application.RenderRelease();
		}		
	}

	/**
	 * Resizes the video view.
	 * 
	 * @param newWidth New width of preview
	 * @param newHeight New height of preview
	 */
	public void resize(int newWidth, int newHeight) {
		if (application != null && currentConference != null) {
			System.out.println("FUZE video Resize");
			application.Resize(newWidth, newHeight);
		}
	}
	
	/**
	 * Sends a preview frame of the camera to the video server library.
	 *  
	 * @param data Data captured by preview frame.
	 * @param pixelFormat Pixel format of buffer data
	 * @param width Width of capture frame
	 * @param height Height of capture frame
	 * @param orientation Orientation of the frame
	 * @param mirror Whether the frame is mirrored
	 * @return 0 if there is no active conference, otherwise the library's result.
	 */
	public int sendVideoFrame(byte [] data, String pixelFormat, int width, int height, int orientation, boolean mirror) {
		if (application == null || currentConference == null) {
			// Returns 0 without calling the library when there is no engine or no conference.
			return 0;
		} else {
			return application.SendVideoFrame(data, pixelFormat, width, height, orientation, mirror);
		}
	}

	/**
	 * Requests to pass the touch event to the video server library.
	 * 
	 * @param eventX x coordinate
	 * @param eventY y coordinate
	 * @param eventAction touch action (pressed, released, moved, etc.)
	 * @param pointerCount number of touch pointers.
	 */
	public synchronized void touchEvent(final int eventX, final int eventY, int eventAction, int pointerCount) {
		if (application != null && currentConference != null) {
			System.out.println("FUZE video TouchEvent");
			application.TouchEvent(eventX, eventY, eventAction, pointerCount);
		}
	}

	public void shutdownExecutor() {
    	if (application != null && !executor.isShutdown()) {
    		// Pending tasks are cleared so uninitialize runs next. shutdown lets it finish, then
    		// refuses new tasks.
    		executor.getQueue().clear();
			executor.execute(new UninitializeVideoTask(this));
	    	executor.shutdown();
    	}
	}
	
	/**
	 * @return Whether video conference is muted.
	 */
	public boolean isMuted() {
		return muted;
	}
	/**
	 * Requests to set video conference in mute.
	 */	
	public void setMuted(boolean muted) {
		this.muted = muted;
	}

	/**
	 * Getter for camera controller.
	 */
	public com.mibevo.a.a_2 getCamera() {
		return camera;
	}
	
	/**
	 * Setter for camera controller.
	 */
	public void setCamera(com.mibevo.a.a_2 camera) {
		this.camera = camera;
	}

	/**
	 * Updates video state and broadcasts it.
	 * 
	 * @param shutdown Whether to shut the video engine down while on; otherwise the current conference is left.
	 */
	public void updateVideoState(boolean shutdown) {
		if (shutdown) {
			// Only acts while ON. The camera is released before the engine is shut down.
			if (state == STATE_ON) {
				if (this.camera != null) {
	        		this.camera.b();
	        	}
				shutdownExecutor();			
				state = STATE_OFF;
			}
		} else if (currentConference != null) {
			// Clearing the conference first makes render, resize and frame calls stop immediately.
			currentConference = null;
			removeVideoSource();
	    	leaveConference();			
		}
		broadcastState();
	}
	
	void broadcastState() {
		Intent intent = new Intent("com.mirovel.fuze.android.control.fuze-video-conf");
		meetingController.app.getContext().sendBroadcast(intent);
	}
	
	public void setSessionId(String sessionId) {
		Meeting message = meetingController.getCurrentMessage();
		// Ignored when there is no meeting or join URL. A null id is ignored for a meeting that
		// has not started.
		if (message == null || message.getJoinUrl() == null) {
			return;
		}

		if (!message.isStarted() && sessionId == null) {
			return;
		}

		this.sessionId = sessionId;
		
		// A null id while ON releases the camera, clears the conference and camera index, and
		// leaves.
		if (sessionId == null && state == STATE_ON) {
			if (this.camera != null) {
        		this.camera.b();
        	}
			currentConference = null;
			cameraIndex = -1;
	    	stopVideoSource();
	    	leaveConference();			
		}
	}

	/**
	 * @param cameraIndex Currently activated camera, or -1 if no camera is open.
	 */
	public void setCameraIndex(int cameraIndex) {
		this.cameraIndex = cameraIndex;
	}

	/**
	 * @return Currently activated camera, or -1 if no camera is open.
	 */
	public int getCameraIndex() {
		return cameraIndex;
	}
	
	/**
	 * @return Whether user has a video session.
	 */
	public boolean hasSession() {
		return sessionId != null;
	}

	public void setFrontRequested(boolean frontRequested) {
		this.frontRequested = frontRequested;
		// The camera is restarted only when muted, in a conference, with a camera, and when
		// a_2.c() is true.
		if (muted && currentConference != null) {
	    	if (camera != null && com.mibevo.a.a_2.c()) {
				mirrorPreview();
	    	}
		}
	}

	/**
	 * Restarts the camera with the requested facing and mirrors the preview.
	 */
    protected final void mirrorPreview() {
    	if (camera != null && camera != null) {
    		// The camera is released before reopening with the requested facing. A failure shows
    		// an alert, and success mirrors the preview.
    		camera.b();
    		boolean result = camera.a(frontRequested);
    		if (!result) {
    			meetingController.app.uiListener.showMessage(meetingController.app.getContext().getString(R.string.TEXT_ALERT_FAILED_START_CAMERA), false);
    		} else if (application != null) {
        		System.out.println("FUZE video MirrorPreview");
    			application.MirrorPreview(camera.e());
    		}
    	}
	}

    /**
     * @return Whether video camera is set to front.
     */
	public boolean isFrontRequested() {
		return frontRequested;
	}
    
    /**
     * Turns video off and sends a kick request while the conference is on.
     */
    protected final void onCameraLost() {
		// Acts only while ON and while this participant is still connected. muted is cleared
		// before the kick is sent.
		if (meetingController != null &&
			meetingController.getCurrentMessage() != null &&
			meetingController.getCurrentMessage().getMyParticipant() != null &&
			!meetingController.getCurrentMessage().getMyParticipant().isDisconnected() &&
			state == STATE_ON)
		{
			muted = false;
			kick();
		}
    }

    /**
     * @return Current state (OFF, PENDING, ON, HOLD) of video conference.
     */
	public int getState() {
		return state;
	}
}
