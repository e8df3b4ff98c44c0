/*
 * Reads the one-byte Tight filter id: 1 queues basicRawDecoder to run next, 2 only sets
 * paletteActive, 0 changes nothing, and any other value throws without a throws clause.
 */
package com.mirovel.fuze.android.rfb.tight;

import com.mirovel.fuze.android.vnc.reader.MessageReader;

import java.io.DataInput;

import lombok.SneakyThrows;

final class FilterIdDecoder
  extends MessageReader
{
  final TightDecoder tight;
  
  FilterIdDecoder(TightDecoder tight)
  {
    super(1);
    this.tight = tight;
  }
  
  @Override
  @SneakyThrows
  public final void read(DataInput input)
  {
    int filterId = input.readUnsignedByte();
    switch (filterId)
    {
    case 0: 
      break;
    case 1: 
      tight.screen.queue.insertElementAt(tight.basicRawDecoder, 0);
      break;
    case 2: 
      tight.paletteActive = true;
      break;
    default: 
      throw new Exception("Incorrect Tight filter id : " + filterId);
    }
  }
}
