/*
 * Contract for a video call pipeline: sendFrame pushes camera frames, sizes and camera are
 * configured, sending, receiving, pausing and camera direction are toggled, and getters report
 * each setting.
 */
package com.mirovel.fuze.android.control;

public interface VideoCallControl {
	int sendFrame(byte[] data, String format, int width, int height,
			int orientation, boolean isFrontCameraInverted);

	void start();

	void setPreviewSize(int previewWidth, int previewHeight);

	void setViewport(int width, int height, int rotation, int frameSkip);

	void setCamera(com.mibevo.a.a_2 camera);

	void setSending(boolean isSending);

	void stop();

	void setReceiving(boolean isReceiving);

	void pause();

	void resume();

	void release();

	void switchCamera();

	boolean isSending();

	boolean isReceiving();

	boolean isPaused();

	int getRotation();

	boolean isFrontCamera();

	com.mibevo.a.a_2 getCamera();

	boolean isMirrored();
}
