/*
 * Orders File entries for sorting. The Comparator is raw, so both arguments must be File
 * instances, or the casts throw ClassCastException.
 */
package com.mirovel.fuze.android.ui;

import java.io.File;
import java.util.Comparator;

/**
 * File order comparator: directories come before files, then entries are sorted by name ignoring case.
 *
 */
final class FileOrderComparator implements Comparator
{
    private final FileChooserListActivity activity;

    FileOrderComparator (FileChooserListActivity activity)
    {
        super();
        this.activity = activity;
    }

    public final int compare (Object p1, Object p2)
    {
        int ret = 0;

        File f1 = (File)p1;
        File f2 = (File)p2;

        // Only a directory/file mismatch sets ret. Two directories or two files leave it at 0 and
        // fall through to the name test.
        if(f1.isDirectory())
        {
            if(!f2.isDirectory())
                ret = -1;
        }
        else
        {
            if(f2.isDirectory())
                ret = 1;
        }

        // Lowercasing both names makes "b.txt" sort after "A.txt". Names that differ only in case
        // compare as 0.
        if(ret == 0)
            ret = (f1.getName().toLowerCase()).compareTo(f2.getName().toLowerCase());

        return ret;
    }
}
