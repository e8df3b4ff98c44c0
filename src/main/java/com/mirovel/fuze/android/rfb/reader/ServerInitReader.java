/*
 * Parses the server-init message: the framebuffer width and height, a pixel format and the desktop
 * name length. It stores the length, then installs the pixel format on the client.
 */
package com.mirovel.fuze.android.rfb.reader;

import com.mirovel.fuze.android.vnc.reader.MessageReader;

import java.io.DataInput;
import java.io.IOException;

final class ServerInitReader extends MessageReader {

	final RfbReader client;
	
	ServerInitReader(RfbReader client) {
		super(24);
		this.client = client;
	}

	@Override
	public final void read(DataInput inputStream) throws IOException {
		client.width = inputStream.readUnsignedShort();
		client.height = inputStream.readUnsignedShort();
		PixelFormat2 pixelFormat = new PixelFormat2();
		// The fields in wire order are bits per pixel, depth, the big-endian and true-colour
		// flags, three 16-bit maxima, three shift bytes, then three padding bytes. With the sizes
		// and name length, 2+2+16+4 gives the 24 declared.
		pixelFormat.setBitsPerPixel(inputStream.readUnsignedByte());
		pixelFormat.setDepth(inputStream.readUnsignedByte());
		pixelFormat.setBigEndian(inputStream.readBoolean());
		pixelFormat.setTrueColour(inputStream.readBoolean());
		pixelFormat.setRedMax(inputStream.readUnsignedShort());
		pixelFormat.setGreenMax(inputStream.readUnsignedShort());
		pixelFormat.setBlueMax(inputStream.readUnsignedShort());
		pixelFormat.setRedShift(inputStream.readUnsignedByte());
		pixelFormat.setGreenShift(inputStream.readUnsignedByte());
		pixelFormat.setBlueShift(inputStream.readUnsignedByte());
		inputStream.readByte();
		inputStream.readByte();
		inputStream.readByte();
		// The name length is parked on rectangleHandler, where ServerNameReader reads it back.
		client.rectangleHandler.setLength(inputStream.readInt());
		client.setPixelFormat(pixelFormat);				
	}
	
}
