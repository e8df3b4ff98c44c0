/*
 * Checks that BufferDecoder inflates zlib data made by java.util.zip.Deflater and keeps one
 * inflate stream alive between decode calls. Each chunk is compressed with SYNC_FLUSH, so every
 * chunk is complete on its own bytes while the deflater's history carries into the next one. A
 * decoder that reset its stream per call would fail the two-chunk test. Bytes that are not a zlib
 * stream must raise an IOException.
 */
package com.mirovel.fuze.android.compression;

import static org.junit.Assert.assertArrayEquals;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.zip.Deflater;

import org.junit.Test;

/**
 * BufferDecoder on zlib data from java.util.zip.Deflater, flushed per chunk the way a Tight
 * encoder keeps one zlib stream going across rectangles.
 */
public class BufferDecoderTest {
    /**
     * SYNC_FLUSH pushes all pending output onto a byte boundary without ending the stream, so the
     * same deflater can go on with the next chunk; the 64 spare bytes leave room for the header
     * and flush marker that these short inputs add.
     */
    private static byte[] deflate(Deflater deflater, byte[] data) {
        deflater.setInput(data);
        byte[] buffer = new byte[data.length + 64];
        int length = deflater.deflate(buffer, 0, buffer.length, Deflater.SYNC_FLUSH);
        return Arrays.copyOf(buffer, length);
    }

    /**
     * The whole array is given as input, and the result is read back from the decoder's public
     * output field rather than from a return value.
     */
    private static byte[] decode(BufferDecoder decoder, byte[] compressed, int length)
            throws IOException {
        decoder.decode(compressed, compressed.length, length);
        return decoder.output;
    }

    @Test
    public void inflatesOneChunk() throws IOException {
        byte[] data = "pixels pixels pixels, row after row".getBytes(StandardCharsets.US_ASCII);
        byte[] compressed = deflate(new Deflater(), data);
        assertArrayEquals(data, decode(new BufferDecoder(), compressed, data.length));
    }

    @Test
    public void continuesTheStreamAcrossChunks() throws IOException {
        Deflater deflater = new Deflater();
        byte[] first = "the first rectangle of a screen update".getBytes(StandardCharsets.US_ASCII);
        byte[] second = first.clone();
        byte[] firstCompressed = deflate(deflater, first);
        // the second chunk refers back to the first one's bytes, so it only inflates on the
        // same stream
        byte[] secondCompressed = deflate(deflater, second);
        BufferDecoder decoder = new BufferDecoder();
        assertArrayEquals(first, decode(decoder, firstCompressed, first.length));
        assertArrayEquals(second, decode(decoder, secondCompressed, second.length));
    }

    /**
     * The decoder is told to expect 10 bytes from 4 bytes that are not a zlib stream, and it must
     * throw rather than return.
     */
    @Test(expected = IOException.class)
    public void badDataThrows() throws IOException {
        new BufferDecoder().decode(new byte[] { 1, 2, 3, 4 }, 4, 10);
    }
}
