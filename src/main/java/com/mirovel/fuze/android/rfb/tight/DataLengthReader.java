/*
 * Reads a Tight length with TightDecoder.readLength and stores it both as pendingLength, which
 * ZlibDecoder reads, and as the zlibRowDecoder's length.
 */
package com.mirovel.fuze.android.rfb.tight;

import com.mirovel.fuze.android.vnc.reader.MessageReader;

import java.io.DataInput;
import java.io.IOException;

final class DataLengthReader
  extends MessageReader
{
  final TightDecoder tight;
  
  DataLengthReader(TightDecoder tight)
  {
    super(3);
    this.tight = tight;
  }
  
  @Override
  public final void read(DataInput input)
    throws IOException
  {
    tight.pendingLength = TightDecoder.readLength(input);
    tight.zlibRowDecoder.setLength(tight.pendingLength);
  }
}
