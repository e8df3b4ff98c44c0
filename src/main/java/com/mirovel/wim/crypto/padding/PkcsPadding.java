/*
 * Pads data into one RSA input block and passes it to RsaEngine. init must run first: it keys the
 * engine, creates the SecureRandom and takes the block type from the key's isPublic flag; before
 * that, pad returns null. The block is a type byte, filler, one zero byte and the data at the end.
 */
package com.mirovel.wim.crypto.padding;

import com.mirovel.wim.crypto.key.RsaKeyParameters;
import com.mirovel.wim.crypto.rsa.RsaEngine;

import java.security.SecureRandom;

public final class PkcsPadding
{

    private RsaEngine engine;
    private boolean privateKey;
    private SecureRandom random;
    private boolean initialized;
    private static int minPadding = 10;

    public PkcsPadding(RsaEngine rsaEngine)
    {
        engine = rsaEngine;
    }

    public final void init(RsaKeyParameters keyParameters)
    {
        random = new SecureRandom();
        engine.init(keyParameters);
        privateKey = keyParameters.isPublic();
        initialized = true;
    }

    public final byte[] pad(byte data[], int i)
    {
        if (initialized)
        {
            byte block[] = new byte[engine.getInputBlockSize()];
            if (privateKey)
            {
                block[0] = 1;
                // For example, a 64-byte block with 20 data bytes puts filler at 1–42, the zero at
                // 43 and the data at 44–63.
                for (int j = 1; j != block.length - i - 1; j++)
                {
                    block[j] = -1;
                }

            }
            else
            {
                random.nextBytes(block);
                block[0] = 2;
                for (int k = 1; k != block.length - i - 1; k++)
                {
                    // Zero filler bytes are redrawn so that the first zero after the type byte is
                    // the separator.
                    while (block[k] == 0)
                    {
                        block[k] = (byte)random.nextInt();
                    }
                }

            }
            block[block.length - i - 1] = 0;
            System.arraycopy(data, 0, block, block.length - i, i);
            return engine.doFinal(block, block.length);
        }
        else
        {
            return null;
        }
    }

}
