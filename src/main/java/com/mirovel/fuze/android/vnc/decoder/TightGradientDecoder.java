/*
 * Decodes a rectangle whose colour channels are stored as differences from a prediction. For each
 * pixel, red, green and blue are predicted as above plus left minus above-left, clamped to
 * 0..mask, then the value read is added and masked. Two sets of per-column arrays hold the current
 * and previous row and are swapped at each row end, so nothing is copied. It reads dataLength
 * bytes at once, and these must hold width*height pixels. Each pixel becomes one opaque int passed
 * to drawPixels.
 */
package com.mirovel.fuze.android.vnc.decoder;

import com.mirovel.fuze.android.vnc.message.RfbMessage;

import java.io.DataInput;
import java.io.IOException;

final class TightGradientDecoder extends RfbMessage {
	final TightDecoder decoder;

	TightGradientDecoder(TightDecoder decoder) {
		super(0);
		this.decoder = decoder;
	}

	@Override
	public final void decode(DataInput dataInput) throws IOException {
		int useDepthBytes;
		int value;
		int pixelCount = this.decoder.reader.width * this.decoder.reader.height;
		byte[] data = new byte[this.decoder.dataLength];
		int[] pixels = new int[pixelCount];
		dataInput.readFully(data, 0, this.decoder.dataLength);
		int bytesPerPixel = this.decoder.reader.bytesPerPixel;
		// Set when the pixel size differs from the depth size. With 32 bits per pixel and depth
		// 24, that is 4 against 3, so each pixel is read as 3 bytes.
		if (this.decoder.reader.bytesPerPixel != this.decoder.reader.depthBytes) {
			useDepthBytes = 1;
		} else {
			useDepthBytes = 0;
		}
		// All columns start at zero, so the first row is predicted from an all-black row above.
		int[] previousRed = new int[this.decoder.reader.width];
		int[] previousGreen = new int[this.decoder.reader.width];
		int[] red = new int[this.decoder.reader.width];
		int[] green = new int[this.decoder.reader.width];
		int[] blue = new int[this.decoder.reader.width];
		int[] previousBlue = new int[this.decoder.reader.width];
		for (int x = 0; x < this.decoder.reader.width; x++) {
			previousRed[x] = 0;
			previousGreen[x] = 0;
			red[x] = 0;
			green[x] = 0;
			blue[x] = 0;
			previousBlue[x] = 0;
		}
		int column = 0;
		int byteIndex = 0;
		int outIndex = 0;
		int count = 0;
		while (count < pixelCount) {
			int accumulated = 0;
			int shift = 0;
			if (useDepthBytes == 0) {
				// First byte lowest: bytes 0x01 0x02 give 0x0201.
				if (!this.decoder.reader.bigEndian) {
					int n = 0;
					while (n < bytesPerPixel) {
						value = ((data[byteIndex] & 255) << shift) | accumulated;
						shift += 8;
						n++;
						byteIndex++;
						accumulated = value;
					}
					value = accumulated;
				} else {
					int n = 0;
					while (n < bytesPerPixel) {
						// First byte highest: bytes 0x01 0x02 give 0x0102.
						value = (data[byteIndex] & 255) | (accumulated << 8);
						n++;
						byteIndex++;
						accumulated = value;
					}
					value = accumulated;
				}
			} else if (!this.decoder.reader.bigEndian) {
				int n = 0;
				value = 0;
				while (n < this.decoder.reader.depthBytes) {
					value = (data[byteIndex] & 255) | (value << 8);
					n++;
					byteIndex++;
				}
			} else {
				int n = 0;
				while (n < this.decoder.reader.depthBytes) {
					value = ((data[byteIndex] & 255) << shift) | accumulated;
					shift += 8;
					n++;
					byteIndex++;
					accumulated = value;
				}
				value = accumulated;
			}
			// Predict each channel from the left neighbour and the row above
			if (column > 0) {
				// For example, with above-left 10, above 14 and left 20, the prediction is 14 - 10
				// + 20 = 24.
				red[column] = (previousRed[column] - previousRed[column - 1]) + red[column - 1];
				green[column] = (previousGreen[column] - previousGreen[column - 1]) + green[column - 1];
				blue[column] = (previousBlue[column] - previousBlue[column - 1]) + blue[column - 1];
			} else {
				// The first column has no left neighbour and is predicted as the pixel above.
				red[column] = previousRed[column];
				green[column] = previousGreen[column];
				blue[column] = previousBlue[column];
			}
			if (red[column] < 0) {
				red[column] = 0;
			}
			if (green[column] < 0) {
				green[column] = 0;
			}
			if (blue[column] < 0) {
				blue[column] = 0;
			}
			// The masks are channel maxima already shifted into place, so the clamp compares
			// against positioned values.
			if (red[column] > this.decoder.reader.redMask) {
				red[column] = this.decoder.reader.redMask;
			}
			if (green[column] > this.decoder.reader.greenMask) {
				green[column] = this.decoder.reader.greenMask;
			}
			if (blue[column] > this.decoder.reader.blueMask) {
				blue[column] = this.decoder.reader.blueMask;
			}
			// The same value is added to every channel, and each channel's mask keeps only its own
			// bits, wrapping any overflow.
			red[column] = (red[column] + value) & this.decoder.reader.redMask;
			green[column] = (green[column] + value) & this.decoder.reader.greenMask;
			blue[column] = (blue[column] + value) & this.decoder.reader.blueMask;
			int nextOutIndex = outIndex + 1;
			// -16777216 is 0xFF000000, full alpha; each channel is moved into its ARGB byte by the
			// shifts from setPixelFormat.
			pixels[outIndex] = -16777216 | (red[column] << this.decoder.reader.redShift) | (green[column] << this.decoder.reader.greenShift) | (blue[column] << this.decoder.reader.blueShift);
			column++;
			if (column == this.decoder.reader.width) {
				// End of row: the current row becomes the previous one
				column = 0;
				// The row just finished becomes the previous row, and its old buffer is
				// overwritten by the next row.
				int[] swapRed = red;
				red = previousRed;
				previousRed = swapRed;
				int[] swapGreen = green;
				green = previousGreen;
				previousGreen = swapGreen;
				int[] swapBlue = blue;
				blue = previousBlue;
				previousBlue = swapBlue;
			}
			outIndex = nextOutIndex;
			count++;
		}
		this.decoder.connection.drawPixels(this.decoder.reader.updateRect, pixels);
	}
}
