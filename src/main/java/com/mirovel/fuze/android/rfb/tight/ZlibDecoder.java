/*
 * Reads pendingLength compressed bytes and hands them, with the expected dataSize, to one of four
 * BufferDecoder objects, then queues bufferedDecoder to run next.
 */
package com.mirovel.fuze.android.rfb.tight;

import com.mirovel.fuze.android.compression.BufferDecoder;
import com.mirovel.fuze.android.vnc.reader.MessageReader;

import java.io.DataInput;
import java.io.IOException;

final class ZlibDecoder
  extends MessageReader
{
  final TightDecoder tight;
  
  ZlibDecoder(TightDecoder tight)
  {
    super(0);
    this.tight = tight;
  }
  
  @Override
  public final void read(DataInput input)
    throws IOException
  {
    byte[] data = new byte[tight.pendingLength];
    input.readFully(data, 0, tight.pendingLength);
    // The low two bits of controlFlags pick slot 0 to 3. Each slot's decoder is created on first
    // use and kept, so later rectangles with the same bits reuse it.
    int i = tight.controlFlags & 0x3;
    tight.tightBuffer = tight.zlibStreams[i];
    if (tight.tightBuffer == null)
    {
      tight.tightBuffer = new BufferDecoder();
      tight.zlibStreams[i] = tight.tightBuffer;
    }
    tight.tightBuffer.decode(data, tight.pendingLength, tight.dataSize);
    tight.screen.queue.insertElementAt(tight.bufferedDecoder, 0);
  }
}
