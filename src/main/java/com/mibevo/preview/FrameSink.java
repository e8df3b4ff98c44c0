/*
 * Receives each preview frame with its format, size and mirror settings.
 */
package com.mibevo.preview;

public interface FrameSink {
	int processFrame(byte[] frame, String format, int width, int height, int mirrorMode, boolean mirrored);
}
