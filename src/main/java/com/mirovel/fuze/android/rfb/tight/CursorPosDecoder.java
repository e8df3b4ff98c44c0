/*
 * Decodes a message body of two big-endian unsigned 16-bit values, x then y, into a Point and
 * passes it to the callback's setCursorShape together with the shared reader's current update
 * rectangle.
 */
package com.mirovel.fuze.android.rfb.tight;

import android.graphics.Point;

import com.mirovel.fuze.android.vnc.model.RfbCallbacks;
import com.mirovel.fuze.android.vnc.reader.MessageReader;
import com.mirovel.fuze.android.rfb.reader.RfbReader;

import java.io.DataInput;
import java.io.IOException;

public final class CursorPosDecoder extends MessageReader
{
	RfbCallbacks listener;
	RfbReader screen;

	public CursorPosDecoder(RfbCallbacks listener, RfbReader reader)
	{
		// The 4 given to the base class matches the two 2-byte values read in read.
		super(4);
		this.listener = listener;
		this.screen = reader;
	}

	@Override
	public final void read(DataInput input) throws IOException
	{
		int x = input.readUnsignedShort();
		int y = input.readUnsignedShort();
		Point point = new Point(x, y);
		this.listener.setCursorShape(point, this.screen.updateRect);
	}
}
