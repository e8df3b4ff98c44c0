/*
 * Reads the palette size byte as count minus one, so 0 means 1 colour and 255 means 256, then
 * queues bufferedRawDecoder to run next with length mode times tight.bytesPerPixel.
 */
package com.mirovel.fuze.android.rfb.tight;

import com.mirovel.fuze.android.vnc.reader.MessageReader;

import java.io.DataInput;
import java.io.IOException;

final class PaletteSizeReader
  extends MessageReader
{
  final TightDecoder tight;
  
  PaletteSizeReader(TightDecoder tight)
  {
    super(1);
    this.tight = tight;
  }
  
  @Override
  public final void read(DataInput input)
    throws IOException
  {
    tight.mode = (input.readUnsignedByte() + 1);
    tight.bufferedRawDecoder.setLength(tight.mode * tight.bytesPerPixel);
    tight.screen.queue.insertElementAt(tight.bufferedRawDecoder, 0);
  }
}
