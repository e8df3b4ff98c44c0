/*
 * Reads tight.dataSize bytes of pixel data and decodes rectWidth * rectHeight pixels with
 * RfbReader.decodePixels, in swapped mode when pixel and depth byte counts differ. The pixels are
 * then passed to drawPixelRect for the current update rectangle.
 */
package com.mirovel.fuze.android.rfb.tight;

import com.mirovel.fuze.android.vnc.reader.MessageReader;

import java.io.DataInput;
import java.io.IOException;

final class PixelDecoder
  extends MessageReader
{
  final TightDecoder tight;
  
  PixelDecoder(TightDecoder tight)
  {
    super(0);
    this.tight = tight;
  }
  
  @Override
  public final void read(DataInput input)
    throws IOException
  {
    byte[] data = new byte[tight.dataSize];
    int count = tight.screen.rectWidth * tight.screen.rectHeight;
    int[] pixels = new int[count];
    input.readFully(data, 0, tight.dataSize);
    tight.screen.decodePixels(data, pixels, count, tight.screen.bytesPerPixel != tight.screen.bytesPerDepth);
    tight.listener.drawPixelRect(tight.screen.updateRect, pixels);
  }
}
