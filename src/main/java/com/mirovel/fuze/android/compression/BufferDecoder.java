package com.mirovel.fuze.android.compression;

import java.io.IOException;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * Inflates one buffer per decode call into a new array exposed as output; the same zlib stream
 * is continued across calls.
 */
public final class BufferDecoder
{
  private final Inflater inflater = new Inflater();
  public byte[] output;
  
  /**
   * Inflates the first offset bytes of buffer (offset is the input length, not a start index)
   * into a new output array of exactly len bytes, so len caps how much one call can produce.
   */
  public final void decode(byte[] buffer, int offset, int len)
    throws IOException
  {
    this.output = new byte[len];
    this.inflater.setInput(buffer, 0, offset);
    int count = 0;
    try {
      while (count < len) {
        int n = this.inflater.inflate(this.output, count, len - count);
        if (n == 0) {
          if (this.inflater.needsDictionary()) {
            throw new IOException("zlib stream needs a preset dictionary");
          }
          break;
        }
        count += n;
      }
    }
    catch (DataFormatException e) {
      throw new IOException(e.getMessage(), e);
    }
  }
}
