/*
 * Reads one pixel through the shared reader and fills the whole update rectangle with it via
 * fillRect; readPixel's flag is true when bytesPerPixel differs from bytesPerDepth.
 */
package com.mirovel.fuze.android.rfb.tight;

import com.mirovel.fuze.android.vnc.reader.MessageReader;

import java.io.DataInput;

final class TightSolidFillDecoder extends MessageReader
{
	final TightDecoder tightDecoder;

	TightSolidFillDecoder(TightDecoder decoder)
	{
		super(0);
		tightDecoder = decoder;
	}

	@Override
	public final void read(DataInput input)
	{
		int pixel = tightDecoder.screen.readPixel(input, tightDecoder.screen.bytesPerPixel != tightDecoder.screen.bytesPerDepth);
		tightDecoder.listener.fillRect(tightDecoder.screen.updateRect, pixel);
	}
}
