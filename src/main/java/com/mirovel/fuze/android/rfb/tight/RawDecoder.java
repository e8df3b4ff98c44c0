/*
 * Reads getLength() raw pixel bytes, has the shared reader's decodePixels turn them into one int
 * per pixel of the current rectangle, and passes that array to drawPixelRect with the reader's
 * update rectangle.
 */
package com.mirovel.fuze.android.rfb.tight;

import com.mirovel.fuze.android.vnc.model.RfbCallbacks;
import com.mirovel.fuze.android.vnc.reader.MessageReader;
import com.mirovel.fuze.android.rfb.reader.RfbReader;

import java.io.DataInput;
import java.io.IOException;

public final class RawDecoder extends MessageReader {
    RfbCallbacks listener;
    RfbReader screen;

    public RawDecoder(RfbCallbacks callbacks, RfbReader reader) {
        super(0);
        listener = callbacks;
        screen = reader;
    }

    @Override
    public final void read(DataInput input) throws IOException {
        // The product is taken in long so that, for example, 65535 by 65535 (about 4.29 billion)
        // is rejected instead of wrapping to a bad int array size.
        long rectArea = (long) screen.rectWidth * screen.rectHeight;
        if (screen.rectWidth < 0 || screen.rectHeight < 0 || rectArea > Integer.MAX_VALUE) {
            throw new IOException("Invalid rectangle size: " + screen.rectWidth + "x" + screen.rectHeight);
        }
        // The byte count comes from the length the caller set, such as height times width times
        // bytes per pixel in TightBufferedDecoder, not from the rectangle; readFully throws
        // EOFException if the stream ends first.
        byte input_byte[] = new byte[getLength()];
        int area = (int) rectArea;
        int pixels_decoded[] = new int[area];
        input.readFully(input_byte, 0, getLength());
        screen.decodePixels(input_byte, pixels_decoded, area, false);
        listener.drawPixelRect(screen.updateRect, pixels_decoded);
    }
}
