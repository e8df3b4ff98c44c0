/*
 * Gives the raw resource video_pem the constant name videoCertificates.
 */
package com.mirovel.fuze.android;

/**
 * Raw resource ids.
 */
public final class RawResources
{
    public static final int videoCertificates = R.raw.video_pem;

    private RawResources()
    {
    }
}
