package com.mirovel.wim.model;

/**
 * The /authentication/checkversion push: current version (crv), mandatory update (upt=M), OS no
 * longer supported (ose=y) and the description from the body.
 */
public final class VersionInfo implements Response
{
    private final boolean mandatory;
    private final boolean osUnsupported;
    private final String version;
    private final String description;

    public VersionInfo(boolean mandatory, boolean osUnsupported, String version, String description)
    {
        this.mandatory = mandatory;
        this.osUnsupported = osUnsupported;
        this.version = version;
        this.description = description;
    }

    public final boolean isAuthError()
    {
        return osUnsupported;
    }

    public final boolean isRecoverable()
    {
        return mandatory;
    }
}
