/*
 * Consumes the server's 12-byte protocol version string without inspecting it, then notifies the
 * listener through onProtocolVersion.
 */
package com.mirovel.fuze.android.rfb.reader;

import com.mirovel.fuze.android.logging.Logger;
import com.mirovel.fuze.android.vnc.reader.MessageReader;

import java.io.DataInput;
import java.io.IOException;

final class ProtocolVersionReader extends MessageReader {
	
	final RfbReader client;
	
	ProtocolVersionReader(RfbReader client) {
		super(12);
		this.client = client;
	}

	@Override
	public final void read(DataInput inputStream) throws IOException {
		byte bytes[] = new byte[12];
		// The bytes are read only to move the stream forward, and their content is dropped.
		inputStream.readFully(bytes);
		Logger.noOp();
		client.listener.onProtocolVersion();
	}
}
