/*
 * Reads a JPEG payload whose length TightLengthDecoder stored in jpegDataDecoder. When jpegEnabled
 * is false, the bytes are decoded on the device into ARGB ints for drawPixels. Otherwise the raw
 * bytes are handed to drawJpeg.
 */
package com.mirovel.fuze.android.vnc.decoder;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.mirovel.fuze.android.vnc.message.RfbMessage;

import java.io.DataInput;
import java.io.IOException;

final class TightJpegDecoder extends RfbMessage {
	final TightDecoder decoder;

	TightJpegDecoder(TightDecoder decoder) {
		super(0);
		this.decoder = decoder;
	}

	@Override
	public final void decode(DataInput dataInput) throws IOException {
		// The buffer is sized to the larger of dataLength and the JPEG length, but only the JPEG
		// length is filled. Any excess stays zero and is still passed on in full.
		byte[] data = new byte[Math.max(this.decoder.dataLength, this.decoder.jpegDataDecoder.getLength())];
		dataInput.readFully(data, 0, this.decoder.jpegDataDecoder.getLength());
		if (!this.decoder.jpegEnabled) {
			Bitmap bitmap = Bitmap.createBitmap(BitmapFactory.decodeByteArray(data, 0, data.length));
			int[] pixels = new int[(bitmap.getWidth() * bitmap.getHeight())];
			bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
			// Frees the copy's pixel memory once its ints have been extracted.
			bitmap.recycle();
			this.decoder.connection.drawPixels(this.decoder.reader.updateRect, pixels);
			return;
		}
		this.decoder.connection.drawJpeg(this.decoder.reader.updateRect, data);
	}
}
