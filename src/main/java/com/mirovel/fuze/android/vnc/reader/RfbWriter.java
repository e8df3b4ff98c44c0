/*
 * Writes two client-to-server RFB messages. SetEncodings is type 2, a zero byte, a 16-bit count,
 * then each encoding as a 4-byte int. FramebufferUpdateRequest is type 3, the incremental flag, x
 * and y of 0, then width and height, so a request always starts at the origin. Every IOException
 * is wrapped in a RuntimeException.
 */
package com.mirovel.fuze.android.vnc.reader;

import com.mirovel.fuze.android.logging.Logger;

import java.io.DataOutputStream;
import java.io.IOException;

public final class RfbWriter {
	public static void writeEncodings(DataOutputStream stream, int[] encodings) {
		Logger.debug("VNC writeEncodings");
		Logger.flush();
		try {
			stream.writeByte(2);
			stream.writeByte(0);
			stream.writeShort(encodings.length);
			for (int i = 0; i < encodings.length; i++) {
				stream.writeInt(encodings[i]);
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Locks on the class, so two requests never interleave their bytes. Only this method flushes;
	 * writeEncodings leaves flushing to its caller.
	 */
	public static synchronized void writeFrameBufferUpdate(DataOutputStream stream, boolean incremental, int width, int height) {
		Logger.debug("VNC writeFrameBufferUpdate -" + incremental + "- 0 0 " + width + " " + height);
		String message = "VNC writeFrameBufferUpdate -" + incremental + "- 0 0 " + width + height;
		Logger.flush();
		try {
			stream.writeByte(3);
			stream.writeByte(incremental ? 1 : 0);
			stream.writeShort(0);
			stream.writeShort(0);
			stream.writeShort(width);
			stream.writeShort(height);
			stream.flush();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
}
