/*
 * Reads the rectangle count of a framebuffer update, one skipped byte then a two-byte count, into
 * the shared rectsLeft.
 */
package com.mirovel.fuze.android.rfb.reader;

import com.mirovel.fuze.android.vnc.reader.MessageReader;

import java.io.DataInput;
import java.io.IOException;

final class RectCountHandler
  extends MessageReader
{
  final RfbReader reader;
  
  RectCountHandler(RfbReader reader)
  {
    super(3);
    this.reader = reader;
  }
  
  @Override
  public final void read(DataInput input)
    throws IOException
  {
    input.readByte();
    reader.rectsLeft = input.readUnsignedShort();
    // With a count of zero no header reader is queued, so the update ends here.
    if (reader.rectsLeft > 0) {
      reader.queue.insertElementAt(reader.rectHeaderHandler, 0);
    }
  }
}
