/*
 * Reads jpegDecoder.getLength() bytes of compressed image, the count TightLengthDecoder sets. When
 * cursorMode is false it decodes them with BitmapFactory and sends the ARGB pixels to
 * drawPixelRect; otherwise it passes the bytes unchanged to drawCompressedRect.
 */
package com.mirovel.fuze.android.rfb.tight;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.mirovel.fuze.android.vnc.reader.MessageReader;

import java.io.DataInput;
import java.io.IOException;

final class TightJpegDecoder extends MessageReader
{
	final TightDecoder tightDecoder;

	TightJpegDecoder(TightDecoder decoder)
	{
		super(0);
		tightDecoder = decoder;
	}

	@Override
	public final void read(DataInput aInput) throws IOException
	{

		byte jpeg_bytes[] = new byte[Math.max(tightDecoder.dataSize, tightDecoder.jpegDecoder.getLength())];
		aInput.readFully(jpeg_bytes, 0, tightDecoder.jpegDecoder.getLength());
		if (!tightDecoder.cursorMode)
		{
			Bitmap image = Bitmap.createBitmap(BitmapFactory.decodeByteArray(jpeg_bytes, 0, jpeg_bytes.length));
			// getPixels writes one ARGB int per pixel, row by row with stride equal to the width,
			// so a 16 by 8 image fills 128 entries.
			int pixels[] = new int[image.getWidth() * image.getHeight()];
			image.getPixels(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
			// The bitmap is recycled as soon as its pixels are copied, since only the int array is
			// passed on.
			image.recycle();
			tightDecoder.listener.drawPixelRect(tightDecoder.screen.updateRect, pixels);
		}
		else
		{
			tightDecoder.listener.drawCompressedRect(tightDecoder.screen.updateRect, jpeg_bytes);
		}
	}
}
