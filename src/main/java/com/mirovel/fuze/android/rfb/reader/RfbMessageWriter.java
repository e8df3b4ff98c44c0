/*
 * Writes two client-to-server messages to a DataOutputStream: a list of encodings, and a
 * framebuffer update request for the area from 0,0 to the given width and height.
 */
package com.mirovel.fuze.android.rfb.reader;

import com.mirovel.fuze.android.logging.Logger;

import java.io.DataOutputStream;
import java.io.IOException;

public final class RfbMessageWriter {

	public static void writeEncodings(DataOutputStream outputStream, int[] encodings) {

		Logger.debug("VNC writeEncodings");
		Logger.noOp();

		try {
			outputStream.writeByte(2);
			outputStream.writeByte(0);
			// The layout is type byte 2, one padding byte, a 16-bit count, then four bytes per
			// encoding, so two encodings take 12 bytes.
			outputStream.writeShort(encodings.length);
			for (int i = 0; i < encodings.length; i++)
				outputStream.writeInt(encodings[i]);

		} catch (IOException ioex) {
			// IOException is printed and rethrown unchecked, so callers see the failure. Nothing is
			// flushed here.
			ioex.printStackTrace();
			throw new RuntimeException(ioex);
		}
	}

	public static synchronized void writeFramebufferUpdateRequest(DataOutputStream outputStream, boolean incremental, int width,
			int height) {
		Logger.debug("VNC writeFrameBufferUpdate -" + incremental + "- 0 0 " + width + " " + height);
		Logger.noOp();

		try {
			outputStream.writeByte(3);
			outputStream.writeByte(incremental ? 1 : 0);
			outputStream.writeShort(0);
			outputStream.writeShort(0);
			outputStream.writeShort(width);
			outputStream.writeShort(height);

			// The 10-byte request is flushed at once, and the method is synchronized on the class.
			// An IOException here is only printed, not passed to the caller.
			outputStream.flush();
		} catch (IOException ioex) {
			ioex.printStackTrace();
		}
	}
}
