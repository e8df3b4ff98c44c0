/*
 * Interprets the 4-byte security result. Value 0 reports success to the listener, while 1, 2 and
 * any other value raise an exception that names the failure.
 */
package com.mirovel.fuze.android.rfb.reader;

import com.mirovel.fuze.android.vnc.reader.MessageReader;

import java.io.DataInput;

final class SecurityResultReader extends MessageReader {

	final RfbReader client;
	
	SecurityResultReader(RfbReader client) {
		super(4);
		this.client = client;
	}

	@Override
	public final void read(DataInput inputStream) {
		try {
			int response = inputStream.readInt();
			switch (response) {
		
			case 0:
				client.listener.onAuthenticated();
				break;
			case 1:
				throw new Exception("Authentication failed");
			case 2:
				throw new Exception("Too many authentication tries");
			default:
				throw new Exception("Unsuported security result : "
						+ response);
			}
		} catch (Throwable t) {
			// The caught throwable escapes unchanged, including an IOException from readInt, even
			// though read declares no checked exceptions. The throw keyword only satisfies the
			// compiler, because rethrow never returns.
			throw rethrow(t);
		}
	}

	// Rethrows any throwable, checked or not, unchanged
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
		throw (T) throwable;
	}

}
