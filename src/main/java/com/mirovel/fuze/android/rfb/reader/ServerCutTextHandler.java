/*
 * Reads a server text message: two ignored shorts, a type and a length, then that many bytes
 * decoded with the platform default charset and passed to showMessage with the type.
 */
package com.mirovel.fuze.android.rfb.reader;

import com.mirovel.fuze.android.vnc.reader.MessageReader;

import java.io.DataInput;
import java.io.IOException;

final class ServerCutTextHandler
  extends MessageReader
{
  final RfbReader reader;
  
  ServerCutTextHandler(RfbReader reader)
  {
    super(0);
    this.reader = reader;
  }
  
  @Override
  public final void read(DataInput input)
    throws IOException
  {
    RfbReader.readUnsignedShort(input);
    RfbReader.readUnsignedShort(input);
    int type = RfbReader.readUnsignedShort(input);
    byte[] text = new byte[RfbReader.readUnsignedShort(input)];
    input.readFully(text);
    String message = new String(text);
    reader.listener.showMessage(type, message);
  }
}
