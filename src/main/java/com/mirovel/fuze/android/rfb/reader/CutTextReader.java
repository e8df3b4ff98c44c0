/*
 * Handles the body of a server cut-text message. It skips three padding bytes, reads the text
 * length and arms the skip handler to discard that many bytes.
 */
package com.mirovel.fuze.android.rfb.reader;

import com.mirovel.fuze.android.vnc.reader.MessageReader;

import java.io.DataInput;
import java.io.IOException;

final class CutTextReader extends MessageReader {
	
	final RfbReader client;
	
	CutTextReader(RfbReader client) {
		super(4);
		this.client = client;
	}

	@Override
	public final void read(DataInput inputStream) throws IOException {
		inputStream.readByte();
		inputStream.readByte();
		inputStream.readByte();
		int length = inputStream.readInt();
		client.skipBytesHandler.setLength(length);
		// Inserted at index 0, ahead of any reader already queued.
		client.queue.insertElementAt(client.skipBytesHandler, 0);
	}
}
