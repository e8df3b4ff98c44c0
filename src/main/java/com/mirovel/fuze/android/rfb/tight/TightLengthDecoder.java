package com.mirovel.fuze.android.rfb.tight;

import com.mirovel.fuze.android.vnc.reader.MessageReader;

import java.io.DataInput;
import java.io.IOException;

final class TightLengthDecoder extends MessageReader
{
	final TightDecoder tightDecoder;

	TightLengthDecoder(TightDecoder decoder)
	{
		super(3);
		tightDecoder = decoder;
	}

	@Override
	public final void read(DataInput input) throws IOException
	{
		MessageReader reader = tightDecoder.jpegDecoder;
		TightDecoder decoder = tightDecoder;
		int value = input.readUnsignedByte();

		// Compact length: up to three bytes, 7 bits each except the last
		int length = value & 0x7f;
		if ((value & 0x80) != 0)
		{
			value = input.readUnsignedByte();
			length |= (value & 0x7f) << 7;
			if ((value & 0x80) != 0)
			{
				value = input.readUnsignedByte();
				length |= (value & 0xff) << 14;
			}
		}
		reader.setLength(length);
	}

}
