/*
 * Orders content items alphabetically by file name, ignoring case, for the library's name sort
 * mode. Example: "apple.pdf" sorts before "Banana.doc".
 */
package com.mirovel.fuze.android.ui;

import com.mirovel.fuze.android.markup.ContentItem;

import java.util.Comparator;

final class NameComparator implements Comparator {
    final OnlineLibraryView library;

    NameComparator(OnlineLibraryView library) {
        this.library = library;
    }

    public final int compare(Object obj1, Object obj2) {
        ContentItem item1 = (ContentItem) obj1;
        ContentItem item2 = (ContentItem) obj2;
        return item1.getFileName().compareToIgnoreCase(item2.getFileName());
    }
}
