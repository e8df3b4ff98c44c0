/*
 * Turns a rectangle's palette-coded pixel data into pixels using the palette held by the shared
 * TightDecoder. It reads exactly dataLength bytes from the stream. When pixelMode is 2, each bit
 * picks one of the first two palette entries, and the result is written as four ARGB bytes per
 * pixel and drawn with drawPixelBytes. Otherwise each byte indexes the 256-entry palette and the
 * resulting ints go to drawPixels. dataLength, pixelMode, palette and the rectangle all come from
 * fields of TightDecoder and its reader; none of them is set here.
 */
package com.mirovel.fuze.android.vnc.decoder;

import com.mirovel.fuze.android.vnc.message.RfbMessage;

import java.io.DataInput;
import java.io.IOException;

final class TightBasicDecoder extends RfbMessage {
	final TightDecoder decoder;

	TightBasicDecoder(TightDecoder decoder) {
		super(0);
		this.decoder = decoder;
	}

	@Override
	public final void decode(DataInput dataInput) throws IOException {
		int i = 0;
		if (this.decoder.pixelMode == 2) {
			// One bit per pixel, expanded to ARGB bytes from the two-colour palette
			byte[] data = new byte[this.decoder.dataLength];
			// Four bytes per pixel: a 10x2 rectangle needs 80 bytes.
			byte[] argb = new byte[((this.decoder.reader.width * 4) * this.decoder.reader.height)];
			dataInput.readFully(data, 0, this.decoder.dataLength);
			int row = this.decoder.reader.top;
			int bits = 0;
			int readIndex = 0;
			int writeIndex = 0;
			while (row < this.decoder.reader.top + this.decoder.reader.height) {
				int column = this.decoder.reader.left;
				// Starting at 8 forces a fresh byte on the first column, so each row begins on a
				// byte boundary. A row 10 wide uses 2 bytes and leaves the last 6 bits of the
				// second byte unused.
				int bitCount = 8;
				int rowReadIndex = readIndex;
				int rowWriteIndex = writeIndex;
				while (column < this.decoder.reader.left + this.decoder.reader.width) {
					if (bitCount == 8) {
						bits = data[rowReadIndex];
						rowReadIndex++;
						bitCount = 0;
					} else {
						bits <<= 1;
					}
					// bits is sign-extended from a byte and shifted left once per column. Bit 7
					// therefore always holds the current pixel, and the & 1 drops the sign bits.
					int color = this.decoder.palette[(bits >> 7) & 1];
					writeIndex = rowWriteIndex + 1;
					// The first byte is alpha, where -1 means 0xFF (opaque); red, green and blue
					// follow from bits 16, 8 and 0 of the palette colour.
					argb[rowWriteIndex] = -1;
					rowWriteIndex = writeIndex + 1;
					argb[writeIndex] = (byte) (color >> 16);
					writeIndex = rowWriteIndex + 1;
					argb[rowWriteIndex] = (byte) (color >> 8);
					rowWriteIndex = writeIndex + 1;
					argb[writeIndex] = (byte) color;
					bitCount++;
					column++;
				}
				row++;
				writeIndex = rowWriteIndex;
				readIndex = rowReadIndex;
			}
			this.decoder.connection.drawPixelBytes(this.decoder.reader.updateRect, argb);
			return;
		}
		// Rounds the buffer up to a multiple of 4; for example, a dataLength of 10 gives 12. Only
		// dataLength bytes are read, so the padding entries stay 0, map to palette[0], and are
		// passed to drawPixels too.
		byte[] indices = new byte[((this.decoder.dataLength % 4 == 0 ? 0 : 4 - (this.decoder.dataLength % 4)) + this.decoder.dataLength)];
		dataInput.readFully(indices, 0, this.decoder.dataLength);
		int length = indices.length;
		int[] pixels = new int[length];
		while (i < length) {
			// Masking makes the byte unsigned, so indices 128 to 255 reach the upper half of the
			// palette.
			int index = indices[i] & 255;
			pixels[i] = this.decoder.palette[index];
			i++;
		}
		this.decoder.connection.drawPixels(this.decoder.reader.updateRect, pixels);
	}
}
