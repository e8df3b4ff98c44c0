/*
 * Reads the desktop name whose byte count ServerInitReader left on rectangleHandler and stores it
 * on the client. It then reports the framebuffer size that was read earlier.
 */
package com.mirovel.fuze.android.rfb.reader;

import android.graphics.Point;

import com.mirovel.fuze.android.vnc.reader.MessageReader;

import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.IOException;

final class ServerNameReader extends MessageReader {

	final RfbReader client;
	
	ServerNameReader(RfbReader client) {
		super(0);
		this.client = client;
	}

	@Override
	public final void read(DataInput inputStream) throws IOException {
		int length = client.rectangleHandler.getLength();
		if (length < 0) {
			throw new IOException("Invalid desktop name length : " + length);
		}
		// Read in chunks so the buffer only grows with data actually received
		byte[] chunk = new byte[Math.min(length, 4096)];
		ByteArrayOutputStream name = new ByteArrayOutputStream(chunk.length);
		int remaining = length;
		// For a length of 10000 the loop reads 4096, 4096 and then 1808 bytes. A length of 0 makes
		// an empty chunk, skips the loop and gives an empty name.
		while (remaining > 0) {
			int count = Math.min(remaining, chunk.length);
			inputStream.readFully(chunk, 0, count);
			name.write(chunk, 0, count);
			remaining -= count;
		}
		// The bytes are decoded with the platform default charset.
		client.desktopName = new String(name.toByteArray());
		client.listener.setFramebufferSize(new Point(client.width, client.height));
	}
	
}
