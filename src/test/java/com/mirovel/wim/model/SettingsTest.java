/*
 * Builds Settings from two setting groups made by ServiceFactory and checks hasFeature and
 * isTollFreeEnabled against the package flags.
 */
package com.mirovel.wim.model;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

public class SettingsTest
{
    /**
     * createGroup takes a raw Vector, so the array is copied into one.
     */
    private static SettingGroup group(String name, Setting[] flags)
    {
        Vector settings = new Vector();
        for (int i = 0; i < flags.length; i++)
            settings.addElement(flags[i]);
        return ServiceFactory.createGroup(name, settings);
    }

    /** Package flags are set only by the value "1"; names match ignoring case, across all groups. */
    @Test
    public void featuresComeFromPackageFlags()
    {
        Settings settings = ServiceFactory.createSettings();
        Vector groups = new Vector();
        // "Webinar" is "1" and counts under the lower-case name. "tollfree" is "0" here but
        // "TOLLFREE" is "1" in the next group, so toll-free is still enabled. "recording" is
        // "yes", not "1", so it is off.
        groups.addElement(group("basic", new Setting[] {
                new Setting("Webinar", 1, "1", false), new Setting("tollfree", 1, "0", false), new Setting("recording", 1, "yes", false) }));
        groups.addElement(group("extra", new Setting[] { new Setting("TOLLFREE", 1, "1", false) }));
        settings.setGroups(groups);

        assertTrue(settings.hasFeature("webinar"));
        assertTrue(settings.isTollFreeEnabled());
        assertFalse(settings.hasFeature("recording"));
        // A name that appears in no group is reported as absent.
        assertFalse(settings.hasFeature("video"));
    }
}
