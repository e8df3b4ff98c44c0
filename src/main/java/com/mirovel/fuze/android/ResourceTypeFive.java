/*
 * Holds one constant integer resource id, assigned in a static initializer.
 */
package com.mirovel.fuze.android;

public final class ResourceTypeFive
{
    public static final int resourceId;

    static
    {
        resourceId = 0x7f050000;
    }
}
