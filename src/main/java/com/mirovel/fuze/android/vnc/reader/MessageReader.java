/*
 * Base for readers that consume one message part from a DataInput. Each carries a length, set
 * through its constructor and changeable later with setLength.
 */
package com.mirovel.fuze.android.vnc.reader;

import java.io.DataInput;
import java.io.IOException;

public abstract class MessageReader{
			
	private int length;
	
	public MessageReader(int length) {
		this.length = length;
	}
	
	public final int getLength() {
		return length;
	}
	
	public final void setLength(int length) {
		this.length = length;
	}
	
	public abstract void read(DataInput inputStream) throws IOException;
}
