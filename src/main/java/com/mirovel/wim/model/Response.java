package com.mirovel.wim.model;

/**
 * A version notice from the server (VersionInfo): whether this client's OS is no longer
 * supported, and whether the update it offers is mandatory.
 */
public interface Response
{
    /**
     * True when the server no longer supports this client's OS (header ose=y).
     */
    public boolean isAuthError();

    /**
     * True when the offered update is mandatory (header upt=M).
     */
    public boolean isRecoverable();
}
