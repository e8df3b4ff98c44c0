/*
 * Reads one rectangle header (x, y, width, height and a signed encoding number) into the shared
 * RfbReader fields, then queues the decoder for that encoding ahead of the next header.
 */
package com.mirovel.fuze.android.rfb.reader;

import android.graphics.Rect;

import com.mirovel.fuze.android.vnc.reader.MessageReader;

import java.io.DataInput;

import lombok.SneakyThrows;

final class RectHeaderHandler
  extends MessageReader
{
  final RfbReader reader;
  
  RectHeaderHandler(RfbReader reader)
  {
    super(12);
    this.reader = reader;
  }
  
  @Override
  @SneakyThrows
  public final void read(DataInput input)
  {
    reader.rectX = input.readUnsignedShort();
    reader.rectY = input.readUnsignedShort();
    reader.rectWidth = input.readUnsignedShort();
    reader.rectHeight = input.readUnsignedShort();
    reader.updateRect = new Rect(reader.rectX, reader.rectY, reader.rectX + reader.rectWidth, reader.rectY + reader.rectHeight);
    reader.encodingType = input.readInt();
    reader.rectsLeft -= 1;
    // This encoding ends the update at once and returns before re-queuing, so any rectangles still
    // counted are not read.
    if (reader.encodingType == -224)
    {
      reader.listener.onFramebufferUpdateEnd();
      return;
    }
    // The next header is inserted at the front first, and the decoder is inserted at the front
    // after it, so the decoder runs before that header.
    if (reader.rectsLeft > 0) {
      reader.queue.insertElementAt(reader.rectHeaderHandler, 0);
    }
    switch (reader.encodingType)
    {
    case -240: 
      throw new Exception("Unsuported encoding : EncodingXCursor");
    case -239: 
      // Pixel data plus a one-bit mask padded to whole bytes per row; e.g. 16x16 at 4 bytes per
      // pixel gives 1024 + 2 * 16 = 1056 bytes.
      reader.cursorDecoder.setLength(reader.bytesPerPixel * reader.rectWidth * reader.rectHeight + (reader.rectWidth + 7) / 8 * reader.rectHeight);
      reader.queue.insertElementAt(reader.cursorDecoder, 0);
      break;
    case -223: 
      reader.queue.insertElementAt(reader.desktopSizeDecoder, 0);
      break;
    case -232: 
      reader.queue.insertElementAt(reader.senseDeviceReader, 0);
      break;
    case 0: 
      reader.rawDecoder.setLength(reader.bytesPerPixel * reader.rectWidth * reader.rectHeight);
      reader.queue.insertElementAt(reader.rawDecoder, 0);
      break;
    case 1: 
      reader.queue.insertElementAt(reader.copyRectDecoder, 0);
      break;
    case 7: 
      reader.queue.insertElementAt(reader.tightDecoder, 0);
      break;
    default: 
      throw new Exception("Unsuported encoding : " + Integer.toHexString(reader.encodingType));
    }
    // Fires once the last decoder has been queued, before that decoder has run.
    if (reader.rectsLeft == 0) {
      reader.listener.onFramebufferUpdateEnd();
    }
  }
}
