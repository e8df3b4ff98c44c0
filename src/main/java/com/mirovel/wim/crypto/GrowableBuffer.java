/*
 * Byte buffer that keeps its used length in count, apart from the array length, and grows with
 * headroom as bytes are appended. Every write goes through setLength. If allocation throws,
 * growable turns off and later writes and resizes do nothing until reset. align and ensureCapacity
 * resize to an exact size instead.
 */
package com.mirovel.wim.crypto;

public final class GrowableBuffer
{

    private byte data[];
    int count;
    boolean growable;

    public GrowableBuffer()
    {
        data = new byte[0];
        count = 0;
        growable = true;
    }

    public final byte[] getData()
    {
        // Returns the backing array itself; only the first count bytes are in use.
        return data;
    }

    public final void write(byte bytes[], int i, int j)
    {
        setLength(count + j, false);
        if (growable)
        {
            // setLength has already added j to count, so count - j is the old end; if growth
            // failed, nothing is copied.
            System.arraycopy(bytes, i, data, count - j, j);
        }
    }

    public final void write(byte bytes[])
    {
        setLength(count + bytes.length, false);
        if (growable)
        {
            System.arraycopy(bytes, 0, data, count - bytes.length, bytes.length);
        }
    }

    public final void appendZeros(int i)
    {
        setLength(count + i, false);
        if (growable)
        {
            for (int j = count - i; j < count; j++)
            {
                data[j] = 0;
            }

        }
    }

    public final void reset()
    {
        growable = true;
        setLength(0, false);
    }

    public final void align(int i, int j)
    {
        // Rounds count + i up to a multiple of j, which must not be zero. For example, count 10, i
        // 3 and j 8 give 16, and count is kept.
        int k = (count + i + j - 1) / j * j;
        if (k != data.length)
        {
            int l = count;
            setLength(k, true);
            count = l;
        }
    }

    /**
     * Sets both the array length and count to exactly i; true means the array length did not
     * change.
     */
    public final boolean ensureCapacity(int i)
    {
        int j = data.length;
        setLength(i, true);
        return j == data.length;
    }

    // With exact set the buffer is resized to exactly i bytes, otherwise it only grows with headroom.
    private void setLength(int i, boolean exact)
    {
        if (!growable)
        {
            return;
        }
        if (exact)
        {
            if (i == data.length)
            {
                count = i;
                return;
            }
        }
        else
        if (i <= data.length)
        {
            count = i;
            return;
        }
        // Growth example: count 100 and i 150 give (200 + 150 + 2047) / 1024 * 1024 = 2048.
        int j = exact ? i : (count * 2 + i + 2047) / 1024 * 1024;
        byte newData[];
        try
        {
            newData = new byte[j];
        }
        catch (Exception e)
        {
            growable = false;
            return;
        }
        int k = i <= count ? i : count;
        if (k != 0)
        {
            System.arraycopy(data, 0, newData, 0, k);
        }
        data = newData;
        count = i;
    }
}
