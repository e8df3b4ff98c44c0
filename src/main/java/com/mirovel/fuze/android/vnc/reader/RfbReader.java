/*
 * Runs the client's receive loop. A queue of RfbMessage decoders and Runnables is drained one at a
 * time on the thread that calls run. Each decoder reads its own part of input and may insert
 * further decoders at the front. The class also holds the pixel format (byte order, sizes, masks,
 * shifts) and the current rectangle geometry that decoders read, plus helpers that turn raw pixel
 * bytes into opaque ARGB ints. close sets closed so that run stops.
 */
package com.mirovel.fuze.android.vnc.reader;

import android.graphics.Rect;

import com.mirovel.fuze.android.logging.Logger;
import com.mirovel.fuze.android.vnc.client.RfbListener;
import com.mirovel.fuze.android.vnc.decoder.CopyRectDecoder;
import com.mirovel.fuze.android.vnc.decoder.HextileDecoder;
import com.mirovel.fuze.android.vnc.decoder.RawDecoder;
import com.mirovel.fuze.android.vnc.decoder.RreDecoder;
import com.mirovel.fuze.android.vnc.decoder.TightDecoder;
import com.mirovel.fuze.android.vnc.decoder.ZlibDecoder;
import com.mirovel.fuze.android.vnc.message.RfbMessage;
import com.mirovel.fuze.android.vnc.util.MessageQueue;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;

public final class RfbReader implements Runnable {
	public boolean bigEndian;
	private int bitsPerPixel;
	public int bytesPerPixel;
	int msgType;
	public int framebufferWidth;
	public int framebufferHeight;
	private boolean closed;
	private int depth;
	/**
	 * Rounded-up byte count of the colour depth; depth 24 gives 3.
	 */
	public int depthBytes;
	public int height;
	public int left;
	/**
	 * Not assigned in this class; run passes whatever it holds to each decoder.
	 */
	public DataInputStream input;
	/**
	 * Shared with decoders that insert at index 0 and with enqueueInit; run takes from the front
	 * under the queue's lock.
	 */
	public MessageQueue queue = new MessageQueue();
	public int top;
	public boolean trueColor;
	public int width;
	TightDecoder tightDecoder;
	private RfbMessage protocolVersionDecoder = new ProtocolVersionDecoder(this);
	RfbMessage securityTypeDecoder = new SecurityTypeDecoder(this);
	RfbMessage authChallengeDecoder = new AuthChallengeDecoder(this);
	RfbMessage securityResultDecoder = new SecurityResultDecoder(this);
	RfbMessage serverInitDecoder = new ServerInitDecoder(this);
	RfbMessage desktopNameDecoder = new DesktopNameDecoder(this);
	RfbMessage updateHeaderDecoder = new UpdateHeaderDecoder(this);
	RfbMessage serverMessageDecoder = new ServerMessageDecoder(this);
	RfbMessage rectHeaderDecoder = new RectHeaderDecoder(this);
	RfbMessage colorMapDecoder = new ColorMapDecoder(this);
	RfbMessage bellDecoder = new BellDecoder(this);
	RfbMessage failureReasonDecoder = new FailureReasonDecoder(this);
	private RfbMessage serverCutTextDecoder = new ServerCutTextDecoder(this);
	RfbListener connection;
	public int greenMask;
	public int greenMax;
	public int greenShift;
	public int blueMask;
	public int blueMax;
	public int blueShift;
	public int redMask;
	public int redMax;
	public int redShift;
	/**
	 * The rectangle passed to every draw call of the current decoding.
	 */
	public Rect updateRect;
	public String desktopName;
	int rectCount;
	RawDecoder rawDecoder;
	CopyRectDecoder copyRectDecoder;
	RreDecoder rreDecoder;
	HextileDecoder hextileDecoder;
	ZlibDecoder zlibDecoder;

	public RfbReader(RfbListener connection) {
		this.tightDecoder = new TightDecoder(connection, this);
		this.rawDecoder = new RawDecoder(connection, this);
		this.copyRectDecoder = new CopyRectDecoder(connection, this);
		this.rreDecoder = new RreDecoder(connection, this);
		this.hextileDecoder = new HextileDecoder(connection, this);
		this.zlibDecoder = new ZlibDecoder(connection, this);
		this.connection = connection;
		// The first decoder to run; the rest of the handshake chain follows from what the decoders
		// queue.
		this.queue.addElement(this.protocolVersionDecoder);
	}

	public final void enqueueInit() {
		// Index 0 makes ServerCutTextDecoder the next item run reads.
		this.queue.insertElementAt(this.serverCutTextDecoder, 0);
	}

	@Override
	public final void run() {
		while (true) {
			if (this.closed) {
				break;
			}
			Object firstElement;
			// Reading and removing under the lock keeps inserts from other threads from slipping
			// between the two steps. When firstElement yields null, nothing is removed and the
			// loop polls again.
			synchronized (this.queue) {
				firstElement = this.queue.firstElement();
				if (firstElement != null) {
					this.queue.removeElementAt(0);
				}
			}
			if (firstElement instanceof RfbMessage) {
				RfbMessage rfbMessage = (RfbMessage) firstElement;
				try {
					rfbMessage.decode(this.input);
				} catch (IOException e) {
					e.printStackTrace();
					Logger.error("RfbReader.run() - " + e);
					if (!this.closed) {
						String message = e.getMessage();
						// A timeout while waiting for a server message puts that decoder back, so
						// waiting resumes instead of reporting an error.
						if (message != null && message.startsWith("Local connection timed out") && rfbMessage == this.serverMessageDecoder) {
							this.queue.insertElementAt(this.serverMessageDecoder, 0);
						} else {
							this.connection.onError(e);
						}
					} else {
						// Once closed, any failure ends the loop without calling onError.
						return;
					}
				} catch (Exception e2) {
					e2.printStackTrace();
					Logger.error("RfbReader.run() - " + e2);
					if (!this.closed) {
						this.connection.onError(e2);
					} else {
						return;
					}
				} catch (OutOfMemoryError e3) {
					e3.printStackTrace();
					System.gc();
					Logger.error("RfbReader.run() - " + e3);
					if (!this.closed) {
						this.connection.onError(e3);
					} else {
						return;
					}
				}
			} else if (firstElement instanceof Runnable) {
				Runnable runnable = (Runnable) firstElement;
				try {
					runnable.run();
				} catch (Exception e4) {
					System.err.println("RfbReader.run() - " + e4);
					Logger.error("RfbReader.run() - " + e4);
					if (!this.closed) {
						this.connection.onError(e4);
					} else {
						return;
					}
				}
			}
		}
	}

	public final void close() {
		this.closed = true;
		// Clearing the queue and setting closed make run exit at its next check. A read that fails
		// after this returns from run without onError.
		this.queue.removeAllElements();
		if (this.input != null) {
			try {
				this.input.close();
			} catch (IOException e) {
				System.err.println("RFBReader.close- " + e);
				e.printStackTrace();
			}
		}
		System.gc();
	}

	public final void setPixelFormat(PixelFormat format) {
		int i = 128;
		this.trueColor = format.isTrueColor();
		this.bigEndian = format.isBigEndian();
		this.depth = format.getDepth();
		this.bitsPerPixel = format.getBitsPerPixel();
		// Rounds up: 32 bits per pixel gives 4 bytes and 16 gives 2.
		this.bytesPerPixel = (this.bitsPerPixel + 7) / 8;
		this.depthBytes = (this.depth + 7) / 8;
		this.redMax = format.getRedMax();
		this.greenMax = format.getGreenMax();
		this.blueMax = format.getBlueMax();
		this.redMask = format.getRedMax() << format.getRedShift();
		this.greenMask = format.getGreenMax() << format.getGreenShift();
		this.blueMask = format.getBlueMax() << format.getBlueShift();
		// Each shift is a base offset plus 1 for every zero among the 8 low bits of the channel
		// maximum. This moves each channel's top bit to the top of its ARGB byte. For example,
		// 5-6-5 (red 31<<11, green 63<<5, blue 31<<0) gives shifts 8, 5 and 3, so red bits 11 to
		// 15 land on 19 to 23. With 255 at 16, 8 and 0, all shifts are 0.
		this.redShift = 16 - format.getRedShift();
		this.greenShift = 8 - format.getGreenShift();
		this.blueShift = format.getBlueShift();
		// Widen the shifts for every unused high bit of the channel maximum
		do {
			if ((this.redMax & i) == 0) {
				this.redShift++;
			}
			if ((this.greenMax & i) == 0) {
				this.greenShift++;
			}
			if ((this.blueMax & i) == 0) {
				this.blueShift++;
			}
			i >>= 1;
		} while (i > 0);
	}

	public final void decodeIndexedPixels(byte[] data, int[] pixels, int count, boolean useDepth) {
		try {
			if (!this.trueColor) {
				// Non-true-colour formats throw here; the checked Exception leaves through rethrow
				// undeclared.
				throw new Exception("Indexed color ");
			}
			int outIndex = 0;
			int inIndex = 0;
			for (int n = 0; n < count; n++) {
				int value;
				if (!useDepth) {
					if (!this.bigEndian) {
						value = 0;
						int shift = 0;
						for (int b = 0; b < this.bytesPerPixel; b++) {
							value |= (data[inIndex] & 255) << shift;
							shift += 8;
							inIndex++;
						}
					} else {
						value = 0;
						for (int b = 0; b < this.bytesPerPixel; b++) {
							value = (value << 8) | (data[inIndex] & 255);
							inIndex++;
						}
					}
				} else if (!this.bigEndian) {
					value = 0;
					for (int b = 0; b < this.depthBytes; b++) {
						value = (value << 8) | (data[inIndex] & 255);
						inIndex++;
					}
				} else {
					value = 0;
					int shift = 0;
					for (int b = 0; b < this.depthBytes; b++) {
						value |= (data[inIndex] & 255) << shift;
						shift += 8;
						inIndex++;
					}
				}
				int nextOutIndex = outIndex + 1;
				// Each channel is masked in the raw value, shifted into ARGB position, and
				// combined with full alpha.
				pixels[outIndex] = -16777216 | ((this.redMask & value) << this.redShift) | ((this.greenMask & value) << this.greenShift) | ((value & this.blueMask) << this.blueShift);
				outIndex = nextOutIndex;
			}
		} catch (Throwable th) {
			throw rethrow(th);
		}
	}

	/**
	 * Reads and converts one pixel straight from the stream, using the same byte-order and shift
	 * rules as decodeIndexedPixels.
	 */
	public final int readIndexedPixel(DataInput dataInput, boolean useDepth) {
		try {
			if (!this.trueColor) {
				throw new Exception("Indexed color ");
			}
			int value = 0;
			int shift = 0;
			if (!useDepth) {
				if (!this.bigEndian) {
					for (int b = 0; b < this.bytesPerPixel; b++) {
						value |= dataInput.readUnsignedByte() << shift;
						shift += 8;
					}
				} else {
					for (int b = 0; b < this.bytesPerPixel; b++) {
						value = (value << 8) | dataInput.readUnsignedByte();
					}
				}
			} else if (this.bigEndian) {
				for (int b = 0; b < this.depthBytes; b++) {
					value |= dataInput.readUnsignedByte() << shift;
					shift += 8;
				}
			} else {
				for (int b = 0; b < this.depthBytes; b++) {
					value = (value << 8) | dataInput.readUnsignedByte();
				}
			}
			return -16777216 | ((this.redMask & value) << this.redShift) | ((this.greenMask & value) << this.greenShift) | ((value & this.blueMask) << this.blueShift);
		} catch (Throwable th) {
			throw rethrow(th);
		}
	}

	// Rethrows checked exceptions without declaring them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
