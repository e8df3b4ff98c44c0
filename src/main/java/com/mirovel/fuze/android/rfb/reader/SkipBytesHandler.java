/*
 * Reads and discards as many bytes as the reader's skipBytesHandler length; that field holds this
 * instance, so the length must be set before it is queued.
 */
package com.mirovel.fuze.android.rfb.reader;

import com.mirovel.fuze.android.vnc.reader.MessageReader;

import java.io.DataInput;
import java.io.IOException;

final class SkipBytesHandler
  extends MessageReader
{
  final RfbReader reader;
  
  SkipBytesHandler(RfbReader reader)
  {
    super(0);
    this.reader = reader;
  }
  
  @Override
  public final void read(DataInput input)
    throws IOException
  {
    input.readFully(new byte[reader.skipBytesHandler.getLength()]);
  }
}
