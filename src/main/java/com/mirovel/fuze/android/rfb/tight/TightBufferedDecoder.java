/*
 * Decodes rectangle data already held in tightDecoder.tightBuffer.output, choosing the reader the
 * same way TightDispatchDecoder does for short data: indexedDecoder when mode is non-zero,
 * paletteDecoder when paletteActive is set, otherwise rawDecoder. Instead of queueing it, it calls
 * read directly on a stream over that buffer.
 */
package com.mirovel.fuze.android.rfb.tight;

import com.mirovel.fuze.android.vnc.reader.MessageReader;

import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;

final class TightBufferedDecoder extends MessageReader
{
	final TightDecoder tightDecoder;

	TightBufferedDecoder(TightDecoder decoder)
	{
		super(0);
		tightDecoder = decoder;
	}

	@Override
	public final void read(DataInput input) throws IOException
	{
		if (tightDecoder.mode != 0)
		{
			tightDecoder.indexedDecoder.setLength(tightDecoder.dataSize);
			tightDecoder.indexedDecoder.read(new DataInputStream(new ByteArrayInputStream(tightDecoder.tightBuffer.output)));
		}
		else if (tightDecoder.paletteActive)
		{
			tightDecoder.paletteDecoder.setLength(tightDecoder.dataSize);
			tightDecoder.paletteDecoder.read(new DataInputStream(new ByteArrayInputStream(tightDecoder.tightBuffer.output)));
		}
		else
		{
			// The raw length is recomputed from the rectangle rather than taken from dataSize; 10
			// by 4 pixels at 2 bytes each gives 80.
			tightDecoder.rawDecoder.setLength(tightDecoder.screen.rectHeight * tightDecoder.screen.rectWidth * tightDecoder.screen.bytesPerPixel);
			tightDecoder.rawDecoder.read(new DataInputStream(new ByteArrayInputStream(tightDecoder.tightBuffer.output)));
		}
	}
}
