/*
 * Reads the server's 16-byte authentication challenge, the length declared to the superclass, and
 * hands the raw bytes to the listener's onChallenge.
 */
package com.mirovel.fuze.android.rfb.reader;

import com.mirovel.fuze.android.vnc.reader.MessageReader;

import java.io.DataInput;
import java.io.IOException;

final class SecurityChallengeReader extends MessageReader {

	final RfbReader client;
	
	SecurityChallengeReader(RfbReader client) {
		super(16);
		this.client = client;
	}
	
	@Override
	public final void read(DataInput inputStream) throws IOException {
		byte[] src = new byte[16];
		inputStream.readFully(src);
		client.listener.onChallenge(src);
	}
}
