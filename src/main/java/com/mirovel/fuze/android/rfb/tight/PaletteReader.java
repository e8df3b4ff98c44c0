/*
 * Reads tight.mode palette colours with readPixel, in swapped mode when bytesPerPixel and
 * bytesPerDepth differ. For two colours it sets rowBytes to the bytes per one-bit row, e.g. (10 +
 * 7) / 8 = 2 for width 10.
 */
package com.mirovel.fuze.android.rfb.tight;

import com.mirovel.fuze.android.vnc.reader.MessageReader;

import java.io.DataInput;

final class PaletteReader
  extends MessageReader
{
  final TightDecoder tight;
  
  PaletteReader(TightDecoder tight)
  {
    super(0);
    this.tight = tight;
  }
  
  @Override
  public final void read(DataInput input)
  {
    int i = 0;
    while (i < tight.mode)
    {
      boolean swapped = false;
      if (tight.screen.bytesPerPixel != tight.screen.bytesPerDepth) {
        swapped = true;
      }
      tight.palette[i] = tight.screen.readPixel(input, swapped);
      i += 1;
    }
    if (tight.mode == 2) {
      tight.rowBytes = ((tight.screen.rectWidth + 7) / 8);
    }
  }
}
