/*
 * Reads a one-byte filter id and adjusts TightDecoder state. Id 0 does nothing, 1 queues the
 * TightJpegSetupDecoder held in jpegDecoder to run next, and 2 sets flushed. Any other id throws a
 * checked Exception, which rethrow passes on undeclared; RfbReader.run handles it in its catch of
 * Exception.
 */
package com.mirovel.fuze.android.vnc.decoder;

import com.mirovel.fuze.android.vnc.message.RfbMessage;

import java.io.DataInput;

final class TightFilterIdDecoder extends RfbMessage {
	final TightDecoder decoder;

	TightFilterIdDecoder(TightDecoder decoder) {
		super(1);
		this.decoder = decoder;
	}

	@Override
	public final void decode(DataInput dataInput) {
		try {
			int filterId = dataInput.readUnsignedByte();
			switch (filterId) {
				case 0:
					return;
				case 1:
					this.decoder.reader.queue.insertElementAt(this.decoder.jpegDecoder, 0);
					return;
				case 2:
					this.decoder.flushed = true;
					return;
				default:
					throw new Exception("Incorrect Tight filter id : " + filterId);
			}
		} catch (Throwable th) {
			throw rethrow(th);
		}
	}

	// Rethrows checked exceptions without declaring them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast is erased at runtime, so the original Throwable propagates with its type
		// intact. The return type only lets callers write throw rethrow(th).
		throw (T) thrown;
	}
}
