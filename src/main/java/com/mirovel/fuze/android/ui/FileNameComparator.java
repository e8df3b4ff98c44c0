/*
 * Raw Comparator that casts both arguments to File, so sorting anything else throws
 * ClassCastException. Each comparison asks the file system whether the entry is a directory.
 */
package com.mirovel.fuze.android.ui;

import java.io.File;
import java.util.Comparator;

/**
 * Orders directories before files, and by case-insensitive name within each group.
 */
final class FileNameComparator implements Comparator {

    FileNameComparator(FileChooserListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final int compare(Object o1, Object o2) {
        int result;
        File f1 = (File) o1;
        File f2 = (File) o2;
        if (f1.isDirectory()) {
            if (f2.isDirectory()) {
                // Names are lowercased before comparing, so "b" and "B" compare equal and their
                // relative order is left to the sort.
                result = f1.getName().toLowerCase().compareTo(
                        f2.getName().toLowerCase());
            } else {
                // A directory compared with a file returns -1 at once; for example, folder "zeta"
                // sorts before file "alpha".
                return -1;
            }
        } else {
            if (f2.isDirectory()) {
                return 1;
            } else {
                result = f1.getName().toLowerCase().compareTo(
                        f2.getName().toLowerCase());
            }
        }
        return result;
    }
    
    final FileChooserListActivity activity;

} // FileNameComparator
