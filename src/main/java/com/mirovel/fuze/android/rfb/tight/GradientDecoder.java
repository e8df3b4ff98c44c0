/*
 * Reads tight.dataSize bytes and rebuilds a rectangle of gradient-filtered pixels. Each channel is
 * predicted from the row above and the pixel to its left, the received value is added, and the
 * resulting ARGB array goes to drawPixelRect. Channel values stay in their bit positions within
 * the pixel, masked but never shifted down, until the final output shift.
 */
package com.mirovel.fuze.android.rfb.tight;

import com.mirovel.fuze.android.vnc.reader.MessageReader;

import java.io.DataInput;
import java.io.IOException;

final class GradientDecoder
  extends MessageReader
{
  final TightDecoder tight;
  
  GradientDecoder(TightDecoder tight)
  {
    super(0);
    this.tight = tight;
  }
  
  @Override
  public final void read(DataInput input)
    throws IOException
  {
    int count = tight.screen.rectWidth * tight.screen.rectHeight;
    byte[] data = new byte[tight.dataSize];
    int[] pixels = new int[count];
    input.readFully(data, 0, tight.dataSize);
    int bytesPerPixel = tight.screen.bytesPerPixel;
    // Swapped mode reads bytesPerDepth bytes per pixel, e.g. 3 for 32 bits per pixel at depth 24.
    boolean swapped = tight.screen.bytesPerPixel != tight.screen.bytesPerDepth;
    int[] prevRed = new int[tight.screen.rectWidth];
    int[] prevGreen = new int[tight.screen.rectWidth];
    int[] prevBlue = new int[tight.screen.rectWidth];
    int[] red = new int[tight.screen.rectWidth];
    int[] green = new int[tight.screen.rectWidth];
    int[] blue = new int[tight.screen.rectWidth];
    // The first row has no row above, so its predictions start from these zeros.
    for (int x = 0; x < tight.screen.rectWidth; x++)
    {
      prevRed[x] = 0;
      prevGreen[x] = 0;
      prevBlue[x] = 0;
      red[x] = 0;
      green[x] = 0;
      blue[x] = 0;
    }
    int done = 0;
    int column = 0;
    int out = 0;
    int offset = 0;
    while (done < count)
    {
      int value = 0;
      // when depth and pixel size differ, the byte order is read the other way round
      if (!swapped)
      {
        if (!tight.screen.bigEndian)
        {
          for (int n = 0, shift = 0; n < bytesPerPixel; n++, shift += 8) {
            value |= (data[offset++] & 0xFF) << shift;
          }
        }
        else
        {
          for (int n = 0; n < bytesPerPixel; n++) {
            value = value << 8 | data[offset++] & 0xFF;
          }
        }
      }
      else if (!tight.screen.bigEndian)
      {
        for (int n = 0; n < tight.screen.bytesPerDepth; n++) {
          value = value << 8 | data[offset++] & 0xFF;
        }
      }
      else
      {
        for (int n = 0, shift = 0; n < tight.screen.bytesPerDepth; n++, shift += 8) {
          value |= (data[offset++] & 0xFF) << shift;
        }
      }
      if (column > 0)
      {
        // Prediction is above plus left minus above-left: red above 0x20, above-left 0x10 and left
        // 0x30 predict 0x40, counted in red's bit position.
        red[column] = prevRed[column] - prevRed[column - 1] + red[column - 1];
        green[column] = prevGreen[column] - prevGreen[column - 1] + green[column - 1];
        blue[column] = prevBlue[column] - prevBlue[column - 1] + blue[column - 1];
      }
      else
      {
        // The first column has no left neighbour, so it predicts from the pixel above alone.
        red[column] = prevRed[column];
        green[column] = prevGreen[column];
        blue[column] = prevBlue[column];
      }
      // Predictions are clamped to the range from 0 to the channel mask before the received value
      // is added.
      if (red[column] < 0) {
        red[column] = 0;
      }
      if (green[column] < 0) {
        green[column] = 0;
      }
      if (blue[column] < 0) {
        blue[column] = 0;
      }
      if (red[column] > tight.screen.redMask) {
        red[column] = tight.screen.redMask;
      }
      if (green[column] > tight.screen.greenMask) {
        green[column] = tight.screen.greenMask;
      }
      if (blue[column] > tight.screen.blueMask) {
        blue[column] = tight.screen.blueMask;
      }
      // Adding, then masking, keeps each channel inside its field, so a predicted 0x40 and a
      // received 0x05 make red 0x45.
      red[column] = (red[column] + value) & tight.screen.redMask;
      green[column] = (green[column] + value) & tight.screen.greenMask;
      blue[column] = (value + blue[column]) & tight.screen.blueMask;
      pixels[out++] = 0xFF000000 | red[column] << tight.screen.redOutShift | green[column] << tight.screen.greenOutShift | blue[column] << tight.screen.blueOutShift;
      column++;
      // At the end of a row the current and previous arrays trade places, so the finished row
      // becomes the row above and its old storage is overwritten next.
      if (column == tight.screen.rectWidth)
      {
        column = 0;
        int[] swap = prevBlue;
        prevBlue = blue;
        blue = swap;
        swap = prevRed;
        prevRed = red;
        red = swap;
        swap = green;
        green = prevGreen;
        prevGreen = swap;
      }
      done++;
    }
    tight.listener.drawPixelRect(tight.screen.updateRect, pixels);
  }
}
