/*
 * Keeps the id of the fuze_preferences XML resource as a named constant.
 */
package com.mirovel.fuze.android;

/**
 * XML resource ids.
 */
public final class XmlIds
{
    public static final int fuze_preferences = R.xml.fuze_preferences;

    private XmlIds()
    {
    }
}
