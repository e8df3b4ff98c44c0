/*
 * Holds an RSA modulus and exponent for RsaEngine. publicFlag starts false, and PkcsPadding reads
 * it through isPublic to choose between fixed and random filler.
 */
package com.mirovel.wim.crypto.key;

import java.math.BigInteger;

public final class RsaKeyParameters
{

    private BigInteger modulus;
    private BigInteger exponent;
    boolean publicFlag;

    public RsaKeyParameters(BigInteger modulus, BigInteger exponent)
    {
        publicFlag = false;
        this.modulus = modulus;
        this.exponent = exponent;
    }

    public final BigInteger getModulus()
    {
        return modulus;
    }

    public final BigInteger getExponent()
    {
        return exponent;
    }

    public final boolean isPublic()
    {
        return publicFlag;
    }
}
