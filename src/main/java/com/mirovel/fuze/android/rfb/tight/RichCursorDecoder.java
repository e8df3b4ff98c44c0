/*
 * Builds a cursor image from a block of pixels followed by a one-bit-per-pixel mask, zeroes the
 * alpha byte of every masked-out pixel, and passes the result as a ColourMap to setColourMap at
 * the rectangle's x and y. A zero-width or zero-height shape reads nothing and sends a 32 by 32
 * map filled with 0x00000000, with 32 passed as both x and y. Any exception is logged and
 * rethrown.
 */
package com.mirovel.fuze.android.rfb.tight;

import com.mirovel.fuze.android.logging.Logger;
import com.mirovel.fuze.android.vnc.model.ColourMap;
import com.mirovel.fuze.android.vnc.model.RfbCallbacks;
import com.mirovel.fuze.android.vnc.reader.MessageReader;
import com.mirovel.fuze.android.rfb.reader.RfbReader;

import java.io.DataInput;
import java.io.IOException;

public final class RichCursorDecoder extends MessageReader
{
	RfbCallbacks listener;
	RfbReader screen;

	public RichCursorDecoder(RfbCallbacks callbacks, RfbReader reader)
	{
		super(0);
		listener = callbacks;
		screen = reader;
	}

	@Override
	public final void read(DataInput input) throws IOException
	{
		try
		{
			byte input_bytes[];
			int pixels[];

			if (screen.rectWidth == 0 || screen.rectHeight == 0)
			{
				// Empty cursor shape: send a fully transparent default cursor
				final int SMALL_CURSOR_AREA = 32;
				ColourMap map = new ColourMap(SMALL_CURSOR_AREA, SMALL_CURSOR_AREA, 0x00000000);
				listener.setColourMap(SMALL_CURSOR_AREA, SMALL_CURSOR_AREA, map);
			}
			else
			{
				if (screen.rectWidth < 0 || screen.rectHeight < 0 || screen.bytesPerPixel < 0)
				{
					throw new IOException("Invalid cursor shape size: " + screen.rectWidth + "x" + screen.rectHeight);
				}
				// Mask rows are padded to whole bytes: a 10-pixel-wide cursor uses (10 + 7) / 8 =
				// 2 bytes per row, so height 4 gives an 8-byte mask.
				int scanlineBytes = (screen.rectWidth + 7) / 8;
				long pixelCount = (long) screen.rectWidth * screen.rectHeight;
				long pixelBytes = pixelCount * screen.bytesPerPixel;
				long maskBytes = (long) screen.rectHeight * scanlineBytes;
				if (pixelBytes > Integer.MAX_VALUE || maskBytes > Integer.MAX_VALUE)
				{
					throw new IOException("Invalid cursor shape size: " + screen.rectWidth + "x" + screen.rectHeight);
				}
				// One buffer serves both reads, so it is sized to the larger of the two; the mask
				// read overwrites the pixel bytes, which works only because decodePixels has
				// already consumed them.
				input_bytes = new byte[(int) Math.max(pixelBytes, maskBytes)];
				pixels = new int[(int) pixelCount];
				input.readFully(input_bytes, 0, (int) pixelBytes);
				screen.decodePixels(input_bytes, pixels, (int) pixelCount, false);
				input.readFully(input_bytes, 0, (int) maskBytes);
				// Clear the alpha of every pixel whose bit in the mask is not set
				for (int row = 0; row < screen.rectHeight; row++)
				{
					int maskOffset = row * scanlineBytes;
					// Each row starts on its own byte and bits run from the top down, so column 0
					// tests 0x80 of the row's first byte and column 8 tests 0x80 of the next.
					byte current_mask = input_bytes[maskOffset];
					int mask0 = 0x80;
					for (int col = 0; col < screen.rectWidth; col++)
					{
						if ((current_mask & mask0) == 0)
						{
							// Keeping the low 24 bits zeroes the alpha byte, so 0xff112233 becomes
							// 0x00112233.
							pixels[col + row * screen.rectWidth] &= 0xffffff;
						}
						mask0 >>= 1;
						// The col + 1 check stops a fetch past the row's last byte when the width
						// is a multiple of 8; with width 8 the row ends without reading a second
						// byte.
						if (mask0 == 0 && col + 1 < screen.rectWidth)
						{
							current_mask = input_bytes[++maskOffset];
							mask0 = 0x80;
						}
					}
				}
				ColourMap map = new ColourMap(screen.rectWidth, screen.rectHeight, 0xffffffff);
				map.setColours(pixels);
				listener.setColourMap(screen.rectX, screen.rectY, map);
			}
		}
		catch(Exception e)
		{
				Logger.warn("An unexpected error occurred in CodecRichCursor : " + e.getMessage());
				// Rethrowing after the log keeps the failure visible to the caller.
				throw e;

		}
	}

}
