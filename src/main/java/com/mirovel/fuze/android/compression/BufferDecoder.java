package com.mirovel.fuze.android.compression;

import lombok.SneakyThrows;

/**
 * Inflates one buffer per decode call into a new array exposed as output; the same stream state
 * and engine are reused across calls.
 */
public final class BufferDecoder
{
  private InflateStream state;
  public byte[] output;
  
  public BufferDecoder()
  {
    this.state = new InflateStream();
    this.state.engine = new InflateEngine();
    this.state.engine.init(this.state);
  }
  
  @SneakyThrows
  public final void decode(byte[] buffer, int offset, int len)
  {
    // The output array is exactly len bytes, so len caps how much inflated data one call can
    // produce.
    this.output = new byte[len];
    this.state.input = buffer;
    this.state.inputIndex = 0;
    this.state.inputLength = offset;
    this.state.output = this.output;
    this.state.outputIndex = 0;
    this.state.outputLength = len;
    int err;
    if (this.state.engine == null) {
      err = -2;
    }
    else {
      err = InflateEngine.inflate(this.state);
    }
    // Zero is success; any other result, including -2 when no engine is set, is thrown with the
    // stream's message.
    if (err == 0) {
      return;
    }
    throw new Exception(this.state.message);
  }
}
