/*
 * Skips four bytes, then reads a 16-bit id and a 16-bit length, both high byte first, followed by
 * that many bytes of text. It passes the id and the text, decoded with the platform default
 * charset, to onServerMessage.
 */
package com.mirovel.fuze.android.vnc.reader;

import com.mirovel.fuze.android.vnc.message.RfbMessage;

import java.io.DataInput;
import java.io.IOException;

final class ServerCutTextDecoder extends RfbMessage {
	final RfbReader reader;

	ServerCutTextDecoder(RfbReader rfbReader) {
		super(0);
		this.reader = rfbReader;
	}

	@Override
	public final void decode(DataInput dataInput) throws IOException {
		// Two unsigned shorts that are skipped
		dataInput.readByte();
		dataInput.readByte();
		dataInput.readByte();
		dataInput.readByte();
		int idHigh = dataInput.readByte();
		int idLow = dataInput.readByte();
		// readByte is signed, so adding 256 maps -128..-1 to 128..255; for example, -1 becomes
		// 255.
		if (idHigh < 0) {
			idHigh += 256;
		}
		if (idLow < 0) {
			idLow += 256;
		}
		int id = idLow | (idHigh << 8);
		int lengthHigh = dataInput.readByte();
		int lengthLow = dataInput.readByte();
		if (lengthHigh < 0) {
			lengthHigh += 256;
		}
		if (lengthLow < 0) {
			lengthLow += 256;
		}
		// The length is at most 65535; a length of 0 reads nothing and yields an empty string.
		byte[] text = new byte[(lengthLow | (lengthHigh << 8))];
		dataInput.readFully(text);
		this.reader.connection.onServerMessage(id, new String(text));
	}
}
