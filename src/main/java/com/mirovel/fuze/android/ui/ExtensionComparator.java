/*
 * Orders content items by file extension, ignoring case, for the library's type sort mode. Names
 * without a dot come before names with one.
 */
package com.mirovel.fuze.android.ui;

import com.mirovel.fuze.android.markup.ContentItem;

import java.util.Comparator;

final class ExtensionComparator implements Comparator {
    final OnlineLibraryView library;

    ExtensionComparator(OnlineLibraryView library) {
        this.library = library;
    }

    public final int compare(Object obj1, Object obj2) {
        int result = -1;
        ContentItem item1 = (ContentItem) obj1;
        ContentItem item2 = (ContentItem) obj2;
        int dot1 = item1.getFileName().lastIndexOf('.');
        int dot2 = item2.getFileName().lastIndexOf('.');
        // When neither name has a dot, lastIndexOf gives -1 and substring(0) is the whole name, so
        // two extensionless names compare by full name.
        if (((dot1 != -1) && (dot2 != -1)) || ((dot1 == -1) && (dot2 == -1))) {
            result = item1.getFileName().substring(dot1 + 1).compareToIgnoreCase(item2.getFileName().substring(dot2 + 1));
        } else if (dot1 != -1) {
            // Only item1 has an extension, so it sorts after item2. The opposite case keeps the
            // initial -1.
            result = 1;
        }
        return result;
    }
}
