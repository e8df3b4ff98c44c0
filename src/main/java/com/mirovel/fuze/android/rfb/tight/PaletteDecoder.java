/*
 * Turns palette-indexed Tight data into pixels. With two colours each bit picks a colour and the
 * result goes to drawRawRect as bytes; otherwise each byte indexes tight.palette and the result
 * goes to drawPixelRect.
 */
package com.mirovel.fuze.android.rfb.tight;

import com.mirovel.fuze.android.vnc.reader.MessageReader;

import java.io.DataInput;
import java.io.IOException;

final class PaletteDecoder
  extends MessageReader
{
  final TightDecoder tight;
  
  PaletteDecoder(TightDecoder tight)
  {
    super(0);
    this.tight = tight;
  }
  
  @Override
  public final void read(DataInput input)
    throws IOException
  {
    if (tight.mode == 2)
    {
      byte[] data = new byte[tight.dataSize];
      byte[] rgba = new byte[tight.screen.rectWidth * 4 * tight.screen.rectHeight];
      input.readFully(data, 0, tight.dataSize);
      int bits = 0;
      int offset = 0;
      int out = 0;
      for (int y = tight.screen.rectY; y < tight.screen.rectY + tight.screen.rectHeight; y++)
      {
        // each source byte holds eight one-bit palette indexes
        int bit = 8;
        for (int x = tight.screen.rectX; x < tight.screen.rectX + tight.screen.rectWidth; x++)
        {
          // bit starts at 8 on each row, so every row begins on a fresh byte; a width of 10 uses 2
          // bytes per row.
          if (bit == 8)
          {
            bits = data[offset];
            offset++;
            bit = 0;
          }
          else
          {
            bits <<= 1;
          }
          // Bits are taken most significant first, so 0xA0 gives indexes 1, 0, 1, 0, 0, 0, 0, 0.
          int color = tight.palette[bits >> 7 & 1];
          // Four bytes per pixel: 0xFF, then bits 16-23, 8-15 and 0-7 of the palette colour.
          rgba[out++] = -1;
          rgba[out++] = (byte)(color >> 16);
          rgba[out++] = (byte)(color >> 8);
          rgba[out++] = (byte)color;
          bit++;
        }
      }
      tight.listener.drawRawRect(tight.screen.updateRect, rgba);
    }
    else
    {
      // The buffer is rounded up to a multiple of 4, e.g. 10 bytes become 12. The padding bytes
      // stay zero, so they map to palette entry 0 and pixels gets that rounded length.
      byte[] data = new byte[(tight.dataSize % 4 == 0 ? 0 : 4 - tight.dataSize % 4) + tight.dataSize];
      input.readFully(data, 0, tight.dataSize);
      int length = data.length;
      int[] pixels = new int[length];
      for (int i = 0; i < length; i++)
      {
        int index = data[i] & 0xFF;
        pixels[i] = tight.palette[index];
      }
      tight.listener.drawPixelRect(tight.screen.updateRect, pixels);
    }
  }
}
