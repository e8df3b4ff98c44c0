/*
 * Reads the 4-byte security type sent by the server. Type 1 notifies the listener, type 2 queues
 * further readers, and any other value ends in a thrown exception.
 */
package com.mirovel.fuze.android.rfb.reader;

import com.mirovel.fuze.android.vnc.reader.MessageReader;

import java.io.DataInput;

final class SecurityTypeReader extends MessageReader {
	
	final RfbReader client;
	
	SecurityTypeReader(RfbReader client) {
		super(4);
		this.client = client;
	}

	@Override
	public final void read(DataInput inputStream) {
		try {
			int type = inputStream.readInt();
			switch(type) {
			
			case 1:
				client.listener.onSecurityNone();
				break;
			case 2:
				client.queue.insertElementAt(client.desktopNameHandler, 0);
				// Both inserts go to index 0, so setColourMapHandler ends up first and
				// desktopNameHandler sits right behind it.
				client.queue.insertElementAt(client.setColourMapHandler, 0);
				break;
			default:
				throw new Exception("Unsuported security type : " + type);
			}
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	// Rethrows any throwable, checked or not, unchanged
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
		throw (T) throwable;
	}
}
