package com.mirovel.fuze.android.rfb.reader;

import com.mirovel.fuze.android.vnc.reader.MessageReader;

import java.io.DataInput;

final class StartupHandler
  extends MessageReader
{
  final RfbReader reader;
  
  StartupHandler(RfbReader reader)
  {
    super(0);
    this.reader = reader;
  }
  
  @Override
  public final void read(DataInput input)
  {
    // Protocol version, security type (which queues the challenge and result for VNC auth
    // itself), server init, desktop name, then the server message loop.
    reader.queue.addElement(reader.framebufferUpdateHandler);
    reader.queue.addElement(reader.bellHandler);
    reader.queue.addElement(reader.pixelDataHandler);
    reader.queue.addElement(reader.rectangleHandler);
    reader.queue.addElement(reader.encodingHandler);
  }
}
