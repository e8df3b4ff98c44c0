/*
 * Starts decoding one Tight rectangle: it reads the control byte, drops each zlib stream whose
 * reset bit is set, and pushes the next readers onto the front of the shared reader's queue. Every
 * helper reader is constructed with this instance and works through its package fields, such as
 * mode, paletteActive, rowBytes, dataSize, palette, zlibStreams and tightBuffer, as scratch state
 * for the current rectangle. Since each insertElementAt(..., 0) goes to the front, the reader
 * inserted last runs first.
 */
package com.mirovel.fuze.android.rfb.tight;

import com.mirovel.fuze.android.compression.BufferDecoder;
import com.mirovel.fuze.android.vnc.model.RfbCallbacks;
import com.mirovel.fuze.android.vnc.reader.MessageReader;
import com.mirovel.fuze.android.rfb.reader.RfbReader;

import java.io.DataInput;
import java.io.IOException;

public final class TightDecoder extends MessageReader
{
	RfbCallbacks listener;
	RfbReader screen;
	boolean cursorMode;
	int controlFlags;
	int dataSize;
	int mode;
	boolean paletteActive;
	int rowBytes;
	int bytesPerPixel;
	int pendingLength;
	/**
	 * Four slots, one per reset bit in the control byte's low nibble; read sets a slot to null
	 * when its bit is set.
	 */
	BufferDecoder zlibStreams[];
	BufferDecoder tightBuffer;
	int palette[];
	private MessageReader tightDispatch;
	MessageReader paletteDecoder;
	MessageReader rawDecoder;
	MessageReader indexedDecoder;
	private MessageReader filterDecoder;
	MessageReader basicRawDecoder;
	MessageReader bufferedRawDecoder;
	MessageReader zlibPixelDecoder;
	MessageReader zlibRowDecoder;
	MessageReader bufferedDecoder;
	private MessageReader solidFillDecoder;
	private MessageReader lengthDecoder;
	MessageReader jpegDecoder;


	public TightDecoder(final RfbCallbacks callback, final RfbReader rfbReader)
	{
		super(1);
		this.zlibStreams = new BufferDecoder[4];
		this.palette = new int[256];
		this.tightDispatch = new TightDispatchDecoder(this);
		this.paletteDecoder = new GradientDecoder(this);
		this.rawDecoder = new PixelDecoder(this);
		this.indexedDecoder = new PaletteDecoder(this);
		this.filterDecoder = new FilterIdDecoder(this);
		this.basicRawDecoder = new PaletteSizeReader(this);
		this.bufferedRawDecoder = new PaletteReader(this);
		this.zlibPixelDecoder = new DataLengthReader(this);
		this.zlibRowDecoder = new ZlibDecoder(this);
		this.bufferedDecoder = new TightBufferedDecoder(this);
		this.solidFillDecoder = new TightSolidFillDecoder(this);
		this.lengthDecoder = new TightLengthDecoder(this);
		this.jpegDecoder = new TightJpegDecoder(this);

		listener = callback;
		screen = rfbReader;
		cursorMode = false;
	}

	/**
	 * Reads a compact length: up to three bytes, 7 bits each except the last.
	 */
	static int readLength(DataInput input) throws IOException
	{
		// Example: bytes 0x90 then 0x4E give 16 | (78 << 7) = 16 + 9984 = 10000. A third byte adds
		// all 8 of its bits at shift 14, so the largest value is 2^22 - 1.
		int value = input.readUnsignedByte();
		int length = value & 0x7f;
		if ((value & 0x80) != 0)
		{
			value = input.readUnsignedByte();
			length |= (value & 0x7f) << 7;
			if ((value & 0x80) != 0)
			{
				value = input.readUnsignedByte();
				length |= (value & 0xff) << 14;
			}
		}
		return length;
	}

	@Override
	public final void read(DataInput input) throws IOException
	{
		controlFlags = input.readUnsignedByte();
		bytesPerPixel = screen.bytesPerDepth;
		// The low four bits request a reset of the matching zlib stream
		for (int k = 0; k < 4; k++)
		{
			// Bits are tested from bit 0 up and shifted out, so afterwards controlFlags holds only
			// the upper four bits; 0x93 resets streams 0 and 1 and leaves 9.
			if ((controlFlags & 1) != 0 && zlibStreams[k] != null)
			{
				zlibStreams[k] = null;
			}
			controlFlags >>= 1;
		}

		// 8 selects a solid fill and 9 a JPEG rectangle; any other value takes the basic path.
		switch (controlFlags)
		{
			case 8:
				// The fill reader's length is one pixel of bytesPerPixel bytes.
				solidFillDecoder.setLength(bytesPerPixel);
				screen.queue.insertElementAt(solidFillDecoder, 0);
				break;

			case 9:
				// lengthDecoder is inserted after jpegDecoder so it runs first and sets
				// jpegDecoder's length before the image bytes are read.
				screen.queue.insertElementAt(jpegDecoder, 0);
				screen.queue.insertElementAt(lengthDecoder, 0);
				break;

			default:
				// These fields are reset for each basic rectangle so state from the previous one
				// does not carry over; rowBytes starts as the width in pixels and
				// TightDispatchDecoder scales it when mode is still 0.
				mode = 0;
				paletteActive = false;
				rowBytes = screen.rectWidth;

				screen.queue.insertElementAt(tightDispatch, 0);
				// Bit 2 of the remaining value, bit 6 of the original byte, means a filter id
				// follows; filterDecoder is inserted after tightDispatch so it runs before it.
				if ((controlFlags & 4) != 0)
				{
					screen.queue.insertElementAt(filterDecoder, 0);
				}
				break;
		}
	}
}
