package com.mirovel.fuze.android.control;

/**
 * Video start and stop, conference join and leave, camera and preview controls, plus state
 * queries about the current session.
 */
public interface VideoControl {

	void startVideo();

	/** Whether the camera is wanted on. */
	void setCameraEnabled(boolean enabled);

	void setSize(int width, int height);

	void setRect(int left, int top, int width, int height);

	void stopVideo();

	void setSelfView(boolean showCamera);

	/** Asks to join the video conference (state 1 until joined). */
	void startConference();

	/** Leaves the video conference. */
	void endConference();

	void switchCamera();

	void refreshVideo();

	boolean isVideoActive();

	/** Whether video may be used in the current meeting. */
	boolean isOnline();

	boolean isSelfViewOn();

	int getVideoState();

	boolean hasVideo();

	com.mibevo.video.CameraCapture getVideoSession();
	
	boolean isRecording();

	// The names the screens use for the members above.

	default void startCamera() {
		startVideo();
	}

	default void stopCamera() {
		stopVideo();
	}

	default boolean isCameraStarted() {
		return hasVideo();
	}

	default boolean isVideoOn() {
		return hasVideo();
	}

	default boolean isBackCamera() {
		return isRecording();
	}

	default void setBackCamera(boolean back) {
		setSelfView(back);
	}

	default int getState() {
		return getVideoState();
	}

	default int getVideoConfState() {
		return getVideoState();
	}

	default int getTelepresenceState() {
		return getVideoState();
	}

	/** The camera capture that renders the preview. */
	default com.mibevo.video.CameraCapture getRenderer() {
		return getVideoSession();
	}
}
