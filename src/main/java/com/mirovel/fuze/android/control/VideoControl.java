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
}
