package com.mirovel.fuze.android;

/**
 * Layout ids of the about and profile screens.
 */
public final class LayoutIds
{
    public static final int about = R.layout.about;
    public static final int create_profile = R.layout.create_profile;

    private LayoutIds()
    {
    }
}
