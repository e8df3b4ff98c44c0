/*
 * Reads the compact length that precedes JPEG data and makes it jpegDecoder's length, which
 * TightJpegDecoder then reads.
 */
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
		tightDecoder.jpegDecoder.setLength(TightDecoder.readLength(input));
	}

}
