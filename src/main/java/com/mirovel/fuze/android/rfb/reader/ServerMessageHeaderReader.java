/*
 * Reads the one-byte server message type and appends the readers for that message to the tail of
 * the queue.
 */
package com.mirovel.fuze.android.rfb.reader;

import com.mirovel.fuze.android.vnc.reader.MessageReader;

import java.io.DataInput;

final class ServerMessageHeaderReader extends MessageReader {
	
	final RfbReader client;
	
	ServerMessageHeaderReader(RfbReader client) {
		super(1);
		this.client = client;
	}

	@Override
	public final void read(DataInput inputStream) {
		try {
			int messageType =  inputStream.readUnsignedByte();
			switch (messageType) {

			case 0:
				// Type 0 queues rectCountHandler, type 2 adds nothing, and type 3 queues the
				// cut-text reader. Any other type throws before anything is appended.
				client.queue.addElement(client.rectCountHandler);
				break;
			case 2:
				// Ignored
				break;
			case 3:
				client.queue.addElement(client.cutTextReader);
				break;
			default:
				throw new Exception("Unsuported message type : " + messageType);
			}
			// Reached for types 0, 2 and 3, so encodingHandler always follows whatever was queued
			// above.
			client.queue.addElement(client.encodingHandler);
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
