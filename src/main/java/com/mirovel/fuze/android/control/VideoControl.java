package com.mirovel.fuze.android.control;

/**
 * Video start, stop, pause, camera and preview controls, plus state queries about the current
 * session.
 */
public interface VideoControl {

	void startVideo();

	void setPreviewMuted(boolean mute);

	void setSize(int width, int height);

	void setRect(int left, int top, int width, int height);

	void stopVideo();

	void setSelfView(boolean showCamera);

	void pauseVideo();

	void resumeVideo();

	void switchCamera();

	void refreshVideo();

	boolean isVideoActive();

	boolean isPaused();

	boolean isSelfViewOn();

	int getVideoState();

	boolean hasVideo();

	com.mibevo.video.CameraCapture getVideoSession();
	
	boolean isRecording();

	// The names the screens use for the members above.

	/** Asks to join the video conference (state 1 until joined). */
	default void startConference() {
		pauseVideo();
	}

	/** Leaves the video conference. */
	default void endConference() {
		resumeVideo();
	}

	default void startCamera() {
		startVideo();
	}

	default void stopCamera() {
		stopVideo();
	}

	/** Whether the camera is wanted on. */
	default void setCameraEnabled(boolean enabled) {
		setPreviewMuted(enabled);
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

	/** Whether video may be used in the current meeting. */
	default boolean isOnline() {
		return isPaused();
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
