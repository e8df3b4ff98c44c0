package com.mirovel.fuze.android.vnc.decoder;

import com.mirovel.fuze.android.vnc.message.RfbMessage;

import java.io.DataInput;
import java.io.IOException;

final class TightLengthDecoder extends RfbMessage {
	final TightDecoder decoder;

	TightLengthDecoder(TightDecoder decoder) {
		super(3);
		this.decoder = decoder;
	}

	@Override
	public final void decode(DataInput dataInput) throws IOException {
		RfbMessage rfbMessage = this.decoder.jpegDataDecoder;
		// Compact length: up to three bytes, the high bit of the first two marks a following byte
		int firstByte = dataInput.readUnsignedByte();
		int length = firstByte & 127;
		if ((firstByte & 128) != 0) {
			int secondByte = dataInput.readUnsignedByte();
			length |= (secondByte & 127) << 7;
			if ((secondByte & 128) != 0) {
				length |= (dataInput.readUnsignedByte() & 255) << 14;
			}
		}
		rfbMessage.setLength(length);
	}
}
