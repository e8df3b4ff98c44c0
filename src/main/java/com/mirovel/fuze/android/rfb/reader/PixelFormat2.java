/*
 * Describes a pixel layout as bit counts, a maximum and shift per channel, a byte-order flag and a
 * true-colour flag. RfbReader.setPixelFormat reads these to derive its masks and output shifts.
 * Three preset instances are built through the private constructor, while the public no-argument
 * one leaves every field at zero or false and relies on the setters.
 */
package com.mirovel.fuze.android.rfb.reader;

public final class PixelFormat2
{
  /**
   * Arguments run bits per pixel, depth, red, green and blue maximum, red shift, then green shift.
   * Every preset is little-endian true colour with blue at shift 0, so RGB332 puts red in bits
   * 5-7, green in bits 2-4 and blue in bits 0-1.
   */
  public static final PixelFormat2 RGB332 = new PixelFormat2(8, 8, 7, 7, 3, 5, 2);
  public static final PixelFormat2 RGB565 = new PixelFormat2(16, 16, 31, 31, 63, 11, 6);
  public static final PixelFormat2 RGB888 = new PixelFormat2(32, 24, 255, 255, 255, 16, 8);
  private int bitsPerPixel;
  private boolean bigEndian;
  private int blueMax;
  private int greenShift;
  private int depth;
  private int greenMax;
  private int blueShift;
  private int redMax;
  private int redShift;
  private boolean trueColour;
  
  /**
   * With trueColour left false, RfbReader's decodePixels and readPixel throw, so
   * setTrueColour(true) must be called before this format is used.
   */
  public PixelFormat2() {}
  
  private PixelFormat2(int bitsPerPixel, int depth, int redMax, int greenMax, int blueMax, int redShift, int greenShift)
  {
    this.bitsPerPixel = bitsPerPixel;
    this.depth = depth;
    bigEndian = false;
    trueColour = true;
    this.redMax = redMax;
    this.greenMax = greenMax;
    this.blueMax = blueMax;
    this.redShift = redShift;
    this.greenShift = greenShift;
    blueShift = 0;
  }
  
  public final int getBitsPerPixel()
  {
    return bitsPerPixel;
  }
  
  public final int getBlueMax()
  {
    return blueMax;
  }
  
  public final int getGreenShift()
  {
    return greenShift;
  }
  
  public final int getDepth()
  {
    return depth;
  }
  
  public final int getGreenMax()
  {
    return greenMax;
  }
  
  public final int getBlueShift()
  {
    return blueShift;
  }
  
  public final int getRedMax()
  {
    return redMax;
  }
  
  public final int getRedShift()
  {
    return redShift;
  }
  
  public final boolean isBigEndian()
  {
    return bigEndian;
  }
  
  public final boolean isTrueColour()
  {
    return trueColour;
  }
  
  public final void setBigEndian(boolean bigEndian)
  {
    this.bigEndian = bigEndian;
  }
  
  public final void setBitsPerPixel(int bitsPerPixel)
  {
    this.bitsPerPixel = bitsPerPixel;
  }
  
  public final void setBlueMax(int blueMax)
  {
    this.blueMax = blueMax;
  }
  
  public final void setGreenShift(int greenShift)
  {
    this.greenShift = greenShift;
  }
  
  public final void setDepth(int depth)
  {
    this.depth = depth;
  }
  
  public final void setGreenMax(int greenMax)
  {
    this.greenMax = greenMax;
  }
  
  public final void setBlueShift(int blueShift)
  {
    this.blueShift = blueShift;
  }
  
  public final void setRedMax(int redMax)
  {
    this.redMax = redMax;
  }
  
  public final void setRedShift(int redShift)
  {
    this.redShift = redShift;
  }
  
  public final void setTrueColour(boolean trueColour)
  {
    this.trueColour = trueColour;
  }
}
