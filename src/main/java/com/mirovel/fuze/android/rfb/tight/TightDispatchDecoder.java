/*
 * Works out how many bytes the current basic Tight rectangle's data occupies and queues the
 * readers for it: short data goes straight to the indexed, palette or raw reader, while longer
 * data gets zlibPixelDecoder followed by zlibRowDecoder. It relies on TightDecoder having reset
 * mode, paletteActive and rowBytes first.
 */
package com.mirovel.fuze.android.rfb.tight;

import com.mirovel.fuze.android.vnc.reader.MessageReader;

import java.io.DataInput;

final class TightDispatchDecoder extends MessageReader
{
	final TightDecoder tightDecoder;

	TightDispatchDecoder(TightDecoder tight)
	{
		super(0);
		tightDecoder = tight;
	}

	@Override
	public final void read(DataInput input)
	{
		if (tightDecoder.mode == 0)
		{
			// With mode 0, rowBytes still holds the width in pixels, so a 10-pixel row at 2 bytes
			// per pixel becomes 20 bytes; a non-zero mode leaves rowBytes as it is.
			tightDecoder.rowBytes *= tightDecoder.bytesPerPixel;
		}

		// Example: 20 bytes per row over 4 rows gives dataSize 80, above the 12-byte threshold.
		tightDecoder.dataSize = tightDecoder.rowBytes * tightDecoder.screen.rectHeight;
		// Data shorter than 12 bytes is sent uncompressed
		if (tightDecoder.dataSize < 0x0c)
		{
			if (tightDecoder.mode != 0)
			{
				tightDecoder.indexedDecoder.setLength(tightDecoder.dataSize);
				tightDecoder.screen.queue.insertElementAt(tightDecoder.indexedDecoder, 0);
			}
			else if (tightDecoder.paletteActive)
			{
				tightDecoder.paletteDecoder.setLength(tightDecoder.dataSize);
				tightDecoder.screen.queue.insertElementAt(tightDecoder.paletteDecoder, 0);
			}
			else
			{
				// This length uses screen.bytesPerPixel, not TightDecoder.bytesPerPixel, which
				// scaled rowBytes above.
				tightDecoder.rawDecoder.setLength(tightDecoder.screen.rectHeight * tightDecoder.screen.rectWidth * tightDecoder.screen.bytesPerPixel);
				tightDecoder.screen.queue.insertElementAt(tightDecoder.rawDecoder, 0);
			}
		}
		else
		{
			// zlibPixelDecoder is inserted second, so it sits at the front and runs before
			// zlibRowDecoder.
			tightDecoder.screen.queue.insertElementAt(tightDecoder.zlibRowDecoder, 0);
			tightDecoder.screen.queue.insertElementAt(tightDecoder.zlibPixelDecoder, 0);
		}
	}
}
