/*
 * Runs a queue of readers against the server stream: run() takes the first queued item and lets it
 * read from input, and readers queue their follow-ups, at the front to run next or at the end to
 * run later. The readers and Tight decoders share this object's fields, such as the current
 * rectangle, the rectangles left and the masks and shifts derived by setPixelFormat, which the
 * pixel methods use to turn packed pixels into ARGB ints. The constructor queues only
 * StartupHandler, and input must be assigned before any reader that reads the stream runs.
 */
package com.mirovel.fuze.android.rfb.reader;

import android.graphics.Rect;

import com.mirovel.fuze.android.logging.Logger;
import com.mirovel.fuze.android.vnc.reader.MessageReader;
import com.mirovel.fuze.android.vnc.model.RfbCallbacks;
import com.mirovel.fuze.android.vnc.queue.MessageQueue;
import com.mirovel.fuze.android.rfb.tight.CursorPosDecoder;
import com.mirovel.fuze.android.rfb.tight.EmptyRectDecoder;
import com.mirovel.fuze.android.rfb.tight.RawDecoder;
import com.mirovel.fuze.android.rfb.tight.RichCursorDecoder;
import com.mirovel.fuze.android.rfb.tight.ScreenSizeDecoder;
import com.mirovel.fuze.android.rfb.tight.TightDecoder;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;

import lombok.SneakyThrows;

public final class RfbReader
  implements Runnable
{
  private int bitsPerPixel;
  public int blueMask;
  public int blueMax;
  public int blueOutShift;
  public boolean bigEndian;
  public int bytesPerDepth;
  public int bytesPerPixel;
  private boolean closed;
  RichCursorDecoder cursorDecoder;
  CursorPosDecoder copyRectDecoder;
  public String desktopName;
  private int depth;
  ScreenSizeDecoder desktopSizeDecoder;
  public int greenMask;
  public int greenMax;
  public int greenOutShift;
  int encodingType;
  public int height;
  public DataInputStream input;
  RfbCallbacks listener;
  public int rectHeight;
  public int rectWidth;
  public int rectX;
  public int rectY;
  RawDecoder rawDecoder;
  public int redMask;
  public int redMax;
  public int redOutShift;
  public MessageQueue queue = new MessageQueue();
  int rectsLeft;
  EmptyRectDecoder senseDeviceReader;
  private MessageReader startupHandler = new StartupHandler(this);
  public boolean trueColour;
  TightDecoder tightDecoder;
  /**
   * Each of these fields holds the reader type constructed in its initializer, which differs from
   * what the field name suggests; for example, framebufferUpdateHandler is a
   * ProtocolVersionReader.
   */
  MessageReader framebufferUpdateHandler = new ProtocolVersionReader(this);
  MessageReader pixelDataHandler = new ServerInitReader(this);
  MessageReader rectangleHandler = new ServerNameReader(this);
  MessageReader encodingHandler = new ServerMessageHeaderReader(this);
  MessageReader bellHandler = new SecurityTypeReader(this);
  MessageReader setColourMapHandler = new SecurityChallengeReader(this);
  MessageReader desktopNameHandler = new SecurityResultReader(this);
  MessageReader cutTextReader = new CutTextReader(this);
  MessageReader skipBytesHandler = new SkipBytesHandler(this);
  MessageReader rectCountHandler = new RectCountHandler(this);
  MessageReader rectHeaderHandler = new RectHeaderHandler(this);
  private MessageReader serverCutTextHandler = new ServerCutTextHandler(this);
  public Rect updateRect;
  public int width;
  
  /**
   * Combines two bytes big-endian, mapping each negative byte into 0-255: bytes 0x01 and 0xFF give
   * 1 and 255, so the result is 0x01FF = 511.
   */
  static int readUnsignedShort(DataInput input)
    throws IOException
  {
    int high = input.readByte();
    int low = input.readByte();
    return (high < 0 ? high + 256 : high) << 8 | (low < 0 ? low + 256 : low);
  }
  
  public RfbReader(RfbCallbacks callbacks)
  {
    tightDecoder = new TightDecoder(callbacks, this);
    copyRectDecoder = new CursorPosDecoder(callbacks, this);
    rawDecoder = new RawDecoder(callbacks, this);
    cursorDecoder = new RichCursorDecoder(callbacks, this);
    desktopSizeDecoder = new ScreenSizeDecoder(callbacks, this);
    senseDeviceReader = new EmptyRectDecoder(callbacks, this);
    listener = callbacks;
    queue.addElement(startupHandler);
  }
  
  public final void close()
  {
    // Setting closed first makes run() stop after the item in progress instead of reporting the
    // read failure that closing the stream causes.
    closed = true;
    queue.removeAllElements();
    if (input != null) {
      try
      {
        input.close();
      }
      catch (IOException e)
      {
        System.err.println("RFBReader.close- " + e);
        e.printStackTrace();
      }
    }
    System.gc();
  }
  
  /**
   * Unpacks count pixels from data into opaque ARGB ints, taking bytesPerPixel bytes each, or
   * bytesPerDepth bytes with the byte order reversed in swapped mode. For example, little-endian
   * bytes 10 20 30 00 give 0x00302010. Indexed colour is rejected with an exception thrown without
   * a throws clause.
   */
  @SneakyThrows
  public final void decodePixels(byte[] data, int[] pixels, int count, boolean swapped)
  {
    if (!trueColour) {
      throw new Exception("Indexed color ");
    }
    int out = 0;
    int offset = 0;
    for (int done = 0; done < count; done++)
    {
      int value = 0;
      // when depth and pixel size differ, the byte order is read the other way round
      if (!swapped)
      {
        if (!bigEndian)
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
      else if (!bigEndian)
      {
        for (int n = 0; n < bytesPerDepth; n++) {
          value = value << 8 | data[offset++] & 0xFF;
        }
      }
      else
      {
        for (int n = 0, shift = 0; n < bytesPerDepth; n++, shift += 8) {
          value |= (data[offset++] & 0xFF) << shift;
        }
      }
      // Each channel is masked in place and shifted so its top bit lands on bit 23, 15 or 7
      // respectively.
      pixels[out++] = 0xFF000000 | (redMask & value) << redOutShift | (greenMask & value) << greenOutShift | (value & blueMask) << blueOutShift;
    }
  }
  
  /**
   * Same conversion as decodePixels, for one pixel read straight from the stream; PaletteReader
   * uses it for palette entries.
   */
  @SneakyThrows
  public final int readPixel(DataInput input, boolean swapped)
  {
    if (!trueColour) {
      throw new Exception("Indexed color ");
    }
    int value = 0;
    if (!swapped)
    {
      if (bigEndian)
      {
        for (int n = 0; n < bytesPerPixel; n++) {
          value = value << 8 | input.readUnsignedByte();
        }
      }
      else
      {
        for (int n = 0, shift = 0; n < bytesPerPixel; n++, shift += 8) {
          value |= input.readUnsignedByte() << shift;
        }
      }
    }
    else if (!bigEndian)
    {
      for (int n = 0; n < bytesPerDepth; n++) {
        value = value << 8 | input.readUnsignedByte();
      }
    }
    else
    {
      for (int n = 0, shift = 0; n < bytesPerDepth; n++, shift += 8) {
        value |= input.readUnsignedByte() << shift;
      }
    }
    return 0xFF000000 | (redMask & value) << redOutShift | (greenMask & value) << greenOutShift | (value & blueMask) << blueOutShift;
  }
  
  public final void requestUpdate()
  {
    // Inserted at the front, so the next item run reads a message of two skipped shorts, a type, a
    // length and text.
    queue.insertElementAt(serverCutTextHandler, 0);
  }
  
  @Override
  public final void run()
  {
    // An item is taken under the queue lock so other code locking the queue cannot interleave with
    // the removal; when firstElement gives null the loop tries again at once.
    while (!closed)
    {
      Object item;
      synchronized (queue)
      {
        item = queue.firstElement();
        if (item == null) {
          continue;
        }
        queue.removeElementAt(0);
      }
      if (item instanceof MessageReader)
      {
        MessageReader messageReader = (MessageReader)item;
        try
        {
          messageReader.read(input);
          continue;
        }
        catch (IOException e)
        {
          e.printStackTrace();
          Logger.warn("RfbReader.run() - " + e);
          if (!closed)
          {
            String message = e.getMessage();
            // A timeout on the desktopNameHandler reader puts it back at the front to retry
            // instead of reporting an error.
            if ((message != null) && (message.startsWith("Local connection timed out")) && (messageReader == desktopNameHandler))
            {
              queue.insertElementAt(desktopNameHandler, 0);
              continue;
            }
            listener.onError(e);
            continue;
          }
        }
        catch (Exception e)
        {
          e.printStackTrace();
          Logger.warn("RfbReader.run() - " + e);
          if (!closed)
          {
            listener.onError(e);
            continue;
          }
        }
        catch (OutOfMemoryError e)
        {
          e.printStackTrace();
          System.gc();
          Logger.warn("RfbReader.run() - " + e);
          if (!closed)
          {
            listener.onError(e);
            continue;
          }
        }
      }
      else
      {
        // Items that are neither readers nor Runnables are dropped.
        if (!(item instanceof Runnable)) {
          continue;
        }
        Runnable runnable = (Runnable)item;
        try
        {
          runnable.run();
          continue;
        }
        catch (Exception e)
        {
          System.err.println("RfbReader.run() - " + e);
          Logger.warn("RfbReader.run() - " + e);
          if (!closed)
          {
            listener.onError(e);
            continue;
          }
        }
      }
      // Reached only when a failure happens after close, which ends the loop; Errors other than
      // OutOfMemoryError leave run() entirely.
      break;
    }
  }
  
  public final void setPixelFormat(PixelFormat2 format)
  {
    trueColour = format.isTrueColour();
    bigEndian = format.isBigEndian();
    depth = format.getDepth();
    bitsPerPixel = format.getBitsPerPixel();
    // Bits round up to whole bytes: 32 bits per pixel at depth 24 gives bytesPerPixel 4 and
    // bytesPerDepth 3, and that difference is what makes callers choose swapped mode.
    bytesPerPixel = ((bitsPerPixel + 7) / 8);
    bytesPerDepth = ((depth + 7) / 8);
    redMax = format.getRedMax();
    greenMax = format.getGreenMax();
    blueMax = format.getBlueMax();
    redMask = (format.getRedMax() << format.getRedShift());
    greenMask = (format.getGreenMax() << format.getGreenShift());
    blueMask = (format.getBlueMax() << format.getBlueShift());
    // Start from 16 or 8 minus the channel shift, then add one per zero bit among the low eight
    // bits of each max. For red with max 31 at shift 11, 16 - 11 = 5, plus 3 for bits 128, 64 and
    // 32, gives 8, moving bits 11-15 to 19-23.
    redOutShift = (16 - format.getRedShift());
    greenOutShift = (8 - format.getGreenShift());
    blueOutShift = format.getBlueShift();
    for (int bit = 128; bit > 0; bit >>= 1)
    {
      if ((redMax & bit) == 0) {
        redOutShift++;
      }
      if ((greenMax & bit) == 0) {
        greenOutShift++;
      }
      if ((blueMax & bit) == 0) {
        blueOutShift++;
      }
    }
  }
}
