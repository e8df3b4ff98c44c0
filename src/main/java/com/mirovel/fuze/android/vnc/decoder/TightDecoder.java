/*
 * Starts decoding one Tight-encoded rectangle. It reads the control byte, drops the zlib streams
 * that byte names, and inserts follow-up decoders at the front of the reader's queue so they read
 * the same stream next. Because each one is inserted at index 0, the last one inserted runs first.
 * The follow-up decoders share state through the package-private fields here (pitch, dataLength,
 * pixelMode, palette, zlibStreams, flushed) rather than through arguments.
 */
package com.mirovel.fuze.android.vnc.decoder;

import com.mirovel.fuze.android.vnc.client.RfbListener;
import com.mirovel.fuze.android.vnc.message.RfbMessage;
import com.mirovel.fuze.android.vnc.reader.RfbReader;
import com.mirovel.fuze.android.vnc.zlib.ZlibStream;

import java.io.DataInput;
import java.io.IOException;

public final class TightDecoder extends RfbMessage {
	int compressedLength;
	boolean flushed;
	RfbReader reader;
	RfbListener connection;
	/**
	 * Each field holds one reusable decoder bound to this object. When tracing what runs, go by
	 * the class constructed, not the field name.
	 */
	private RfbMessage basicDecoder = new TightBasicSetupDecoder(this);
	RfbMessage fillDecoder = new TightGradientDecoder(this);
	RfbMessage copyDecoder = new TightCopyDecoder(this);
	RfbMessage paletteDecoder = new TightBasicDecoder(this);
	private RfbMessage gradientDecoder = new TightFilterIdDecoder(this);
	RfbMessage jpegDecoder = new TightJpegSetupDecoder(this);
	RfbMessage lengthDecoder = new TightDataLengthDecoder(this);
	RfbMessage resetDecoder = new TightPaletteSizeDecoder(this);
	RfbMessage filterIdDecoder = new TightCompressedDataDecoder(this);
	RfbMessage paletteSizeDecoder = new TightPaletteCountDecoder(this);
	/**
	 * 256 entries, enough for any unsigned byte index used by TightBasicDecoder.
	 */
	int[] palette = new int[256];
	private RfbMessage fillSizeDecoder = new TightFillDecoder(this);
	private RfbMessage jpegSizeDecoder = new TightLengthDecoder(this);
	RfbMessage jpegDataDecoder = new TightJpegDecoder(this);
	int filterFlags;
	/**
	 * One slot per reset bit in the low nibble of the control byte.
	 */
	ZlibStream[] zlibStreams = new ZlibStream[4];
	int pitch;
	int dataLength;
	int rowWidth;
	int pixelMode;
	ZlibStream sharedTable;
	boolean jpegEnabled;

	public TightDecoder(RfbListener connection, RfbReader reader) {
		super(1);
		this.connection = connection;
		this.reader = reader;
		jpegEnabled = false;
	}

	@Override
	public final void decode(DataInput dataInput) throws IOException {
		this.filterFlags = dataInput.readUnsignedByte();
		// pitch is the pixel size in depth bytes, and it becomes the length given to
		// TightFillDecoder in case 8.
		this.pitch = this.reader.depthBytes;
		// The low four bits ask for the zlib streams to be reset
		for (int i = 0; i < 4; i++) {
			// Bit i of the control byte clears stream i. After four shifts only the high nibble is
			// left. For example, 0x93 clears streams 0 and 1 and leaves 9.
			if ((this.filterFlags & 1) != 0 && this.zlibStreams[i] != null) {
				this.zlibStreams[i] = null;
			}
			this.filterFlags >>= 1;
		}
		switch (this.filterFlags) {
			case 8:
				// Sets TightFillDecoder's length to pitch before queuing it.
				this.fillSizeDecoder.setLength(this.pitch);
				this.reader.queue.insertElementAt(this.fillSizeDecoder, 0);
				return;
			case 9:
				// The data decoder is inserted first, and TightLengthDecoder is then placed ahead
				// of it. The length is therefore read and stored in jpegDataDecoder before
				// TightJpegDecoder runs.
				this.reader.queue.insertElementAt(this.jpegDataDecoder, 0);
				this.reader.queue.insertElementAt(this.jpegSizeDecoder, 0);
				return;
			default:
				// Any other value resets pixelMode and flushed and takes rowWidth from the
				// rectangle. Bit 2 (0x40 in the original byte) places TightFilterIdDecoder ahead
				// of TightBasicSetupDecoder.
				this.pixelMode = 0;
				this.flushed = false;
				this.rowWidth = this.reader.width;
				this.reader.queue.insertElementAt(this.basicDecoder, 0);
				if ((this.filterFlags & 4) != 0) {
					this.reader.queue.insertElementAt(this.gradientDecoder, 0);
					return;
				}
				return;
		}
	}
}
