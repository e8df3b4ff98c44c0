/*
 * Reads no bytes from the input; each call forwards the shared reader's current rectangle x and y
 * to the callback's copyArea, so the rectangle's position is the whole message.
 */
package com.mirovel.fuze.android.rfb.tight;

import com.mirovel.fuze.android.vnc.model.RfbCallbacks;
import com.mirovel.fuze.android.vnc.reader.MessageReader;
import com.mirovel.fuze.android.rfb.reader.RfbReader;

import java.io.DataInput;

public final class EmptyRectDecoder extends MessageReader
{
	RfbCallbacks listener;
	RfbReader screen;

	public EmptyRectDecoder(RfbCallbacks listener, RfbReader reader)
	{
		super(0);
		this.listener = listener;
		this.screen = reader;
	}

	@Override
	public final void read(DataInput input)
	{
		this.listener.copyArea(this.screen.rectX, this.screen.rectY);
	}
}
